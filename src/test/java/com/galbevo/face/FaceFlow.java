package com.galbevo.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.tencent.cloud.huiyansdkface.facelight.ui.FaceCaptureActivity;
import com.tencent.cloud.huiyansdkface.facelivesdk.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.tencent.cloud.huiyansdkface.facelight.ui.FaceWillFragment;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.base.BaseActivity;
import app.face.will.WillFragment;
import sdk.service.common.HttpConfig;
import app.base.callback.ResultCallback;
import app.util.PrefUtils;
import face.api.FaceApiHolder;
import standin.AppHost;
import standin.StandInServer;

/** The face checks' common steps in tests: the stand-in backend, the host screen and the SDK's capture screen. */
public final class FaceFlow {

    /** What a task reported to its callback. */
    public static class Outcome implements ResultCallback {
        public String success;
        public boolean started;
        public Exception failure;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onComplete(boolean isSuccess, Exception e) {
            failure = e;
        }

        @Override
        public void onSuccess(String result) {
            success = result;
        }
    }

    public static StandInServer loggedInServer() {
        StandInServer server = AppHost.pointAppAt(StandInServer.shared());
        FaceApiHolder.service = null;
        PrefUtils.saveToken("token-1001");
        HttpConfig.baseUrl = server.url();
        return server;
    }

    public static BaseActivity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * As {@link #waitUntil}, the main thread's clock going on with the time waited (timers, playback), as the
     * will page's audio capture thread hears in real time; at most two minutes.
     */
    public static void waitInTime(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The device as the will page uses it: the question plays for half a second, the codecs pass their
     * input on, and the microphone hears {@code answer} (16 kHz 16-bit PCM) in real time once the page
     * records the answer, silence otherwise.
     */
    public static void willDevice(byte[] answer) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        int frame = 640 * 480 * 3 / 2;
        MediaCodecInfo avc = MediaCodecInfoBuilder.newBuilder().setName("stand-in.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480)).setIsEncoder(true)
                        .setColorFormats(new int[]{21}).build()).build();
        ShadowMediaCodecList.addCodec(avc);
        ShadowMediaCodec.addEncoder("stand-in.avc.encoder", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        int[] heard = {0};
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    return 0;
                }
                WillFragment page = willPage();
                boolean answering = page != null && page.recordController.recordingAudio;
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = answering && heard[0] < answer.length ? answer[heard[0]++] : 0;
                }
                return size;
            }
        });
    }

    /** What a device has for the screen recorder (the host has none of it). */
    public static void recorderDevice(android.content.Context context) {
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        org.robolectric.shadows.ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_480P,
                org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_480P, 2, 2, 1024 * 1024, 30, 640, 480, 3, 64000, 44100, 1));
    }

    /** What the device's screen recorder would have written to the file it was given. */
    public static void recorded(byte[] bytes) throws java.io.IOException {
        java.io.File file = new java.io.File(app.base.BaseApplication.instance.getExternalFilesDir("video"), "Recordings/capture_record.mp4");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** The capture screen last opened. */
    private static FaceCaptureActivity screen;

    /** The will page the SDK's face page shows on the capture screen, or null. */
    public static WillFragment willPage() {
        FaceWillFragment face = screen == null ? null : (FaceWillFragment) screen.getFragmentManager().findFragmentById(R.id.wbcf_capture_will);
        return face == null ? null : face.will.willFragment;
    }

    /** Runs the main looper until the condition holds (answers come over HTTP on other threads); at most a minute. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the SDK's capture screen that the host started, and opens it. */
    public static FaceCaptureActivity captureScreen(Activity host) {
        ShadowActivity shadow = shadowOf(host);
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(FaceCaptureActivity.class.getName(), started[0].getComponent().getClassName());
        return screen = Robolectric.buildActivity(FaceCaptureActivity.class, started[0]).setup().get();
    }

    /** Taps the capture button and answers the camera with the picture (null: the camera gave none). */
    public static void capture(FaceCaptureActivity screen, Bitmap picture) {
        screen.findViewById(R.id.wbcf_capture_button).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(camera);
        Intent data = new Intent();
        if (picture != null) {
            data.putExtra("data", picture);
        }
        shadowOf(screen).receiveResult(camera.intent, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A drawn face: a skin-coloured oval with two eyes and a mouth. */
    public static Bitmap face() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(236, 188, 150));
        canvas.drawOval(10, 10, 110, 150, paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(40, 60, 6, paint);
        canvas.drawCircle(80, 60, 6, paint);
        canvas.drawRect(40, 110, 80, 116, paint);
        return bitmap;
    }

    private FaceFlow() {
    }
}
