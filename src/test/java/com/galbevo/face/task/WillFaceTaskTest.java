package com.galbevo.face.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Environment;

import com.galbevo.face.FaceFlow;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.base.BaseActivity;
import app.base.BaseApplication;
import app.image.upload.ScreenRecordManager;
import standin.StandInServer;

/** The will check as the signing screen runs it: screen recording, the SDK, the recording's upload and the agreement number. */
@RunWith(RobolectricTestRunner.class)
public class WillFaceTaskTest {

    private final StandInServer server = FaceFlow.loggedInServer();
    private final BaseActivity host = FaceFlow.host();
    private final FaceFlow.Outcome outcome = new FaceFlow.Outcome();
    private final WillFaceTask task = new WillFaceTask(host, outcome);

    @Before
    public void recorder() {
        // a device has these; the host does not
        android.provider.Settings.Secure.putString(host.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, android.media.CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_480P, 2, 2, 1024 * 1024, 30, 640, 480, 3, 64000, 44100, 1));
        // as the signing screen does once the microphone is granted
        ScreenRecordManager.INSTANCE.start((MediaRecorder.OnInfoListener) (mr, what, extra) -> { });
        task.setSignData("SN0001", "upload/promise.png", "upload/sign.png");
    }

    @After
    public void releaseRecorder() {
        ScreenRecordManager.INSTANCE.release();
    }

    /** What the device's recorder would have written to the file it was given. */
    private static void recorded(byte[] bytes) throws IOException {
        File file = new File(BaseApplication.instance.getExternalFilesDir("video"), "Recordings/capture_record.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    @Test
    public void recordingIsUploadedWithTheSignatureAndTheAgreementNumberReported() throws IOException {
        task.start();
        com.tencent.cloud.huiyansdkface.facelight.ui.FaceCaptureActivity screen = FaceFlow.captureScreen(host);
        recorded(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        FaceFlow.capture(screen, FaceFlow.face());
        FaceFlow.waitUntil(() -> outcome.success != null && server.calls().contains("merchant/willFaceResult"));

        assertEquals(task.agreementNo, outcome.success);
        JsonObject order = server.state().first("faceOrders", "orderNo", task.agreementNo);
        assertEquals("SN0001", order.get("sn").getAsString());
        assertEquals(8, order.get("videoBytes").getAsInt());
        assertEquals("upload/promise.png", order.get("signUrl").getAsString());
        assertEquals("upload/sign.png", order.get("handSignUrl").getAsString());
        assertTrue(server.calls().contains("upload_will_video"));
    }

    @Test
    public void emptyRecordingIsRefusedAndNothingReported() throws IOException {
        task.start();
        com.tencent.cloud.huiyansdkface.facelight.ui.FaceCaptureActivity screen = FaceFlow.captureScreen(host);
        recorded(new byte[0]);
        FaceFlow.capture(screen, FaceFlow.face());
        FaceFlow.waitUntil(() -> "视频不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertNull(outcome.success);
    }

    @Test
    public void failedCaptureUploadsNothing() {
        task.start();
        FaceFlow.capture(FaceFlow.captureScreen(host), null);
        FaceFlow.waitUntil(() -> server.calls().contains("merchant/willFaceResult"));

        assertFalse(server.calls().contains("upload_will_video"));
        assertNull(outcome.success);
    }

    @Test
    public void withoutTheSignedTerminalNoCheckIsStarted() {
        WillFaceTask unsigned = new WillFaceTask(host, outcome);
        unsigned.start();
        FaceFlow.waitUntil(() -> server.calls().contains("merchant/willFace"));
        // the refusal's answer has come back
        long end = System.currentTimeMillis() + 500;
        FaceFlow.waitUntil(() -> System.currentTimeMillis() > end);

        assertEquals("sn不能为空", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(unsigned.agreementNo);
    }
}
