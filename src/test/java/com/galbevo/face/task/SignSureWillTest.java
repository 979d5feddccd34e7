/*
 * Tests SignSureActivity under native graphics: a signature drawn on the pad is uploaded, then the
 * will check asks for screen capture before the face SDK's capture screen. The helpers set up the
 * device's recorder, camera and microphone, fake the system's screen-capture grant, and synthesize
 * touches. signedScreen seeds the stored files and preferences so a signature counts as uploaded
 * before. The first test follows the whole flow to the order the server saved; the second refuses
 * capture and checks that nothing is sent. ScreenRecordManager is released after each test.
 */
package com.galbevo.face.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galbevo.face.FaceFlow;
import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceCaptureActivity;
import com.galbevo.machine.R;
import com.galbevo.machine.entity.FaceTypeBean;
import com.galbevo.machine.entity.WillFaceBean;
import com.galbevo.machine.ui.SignSureActivity;
import com.galbevo.commonbusiness.services.ScreenRecordService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import app.base.BaseApplication;
import app.image.upload.ScreenRecordManager;
import app.util.PrefUtils;
import standin.StandInServer;
import standin.paths.WillPaths;

/** The signing screen: a drawn signature is uploaded, then the will check asks for the microphone and screen capture before anything else. */
@RunWith(RobolectricTestRunner.class)
// the signature is drawn and its pictures decoded again for upload as on a device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignSureWillTest {

    @After
    public void releaseRecorder() {
        // ScreenRecordManager is a shared instance, so releasing it keeps one test's recorder from
        // carrying into the next.
        ScreenRecordManager.INSTANCE.release();
    }

    /** What the system's screen-capture consent hands back: a projection of the host's screen. */
    private static Intent grantedCapture() {
        android.os.Binder binder = new android.os.Binder();
        // The proxy answers every IMediaProjection call: asBinder returns the binder, boolean
        // methods return true, int methods return their first argument when it is an Integer and 0
        // otherwise, and all others return null.
        android.media.projection.IMediaProjection projection = (android.media.projection.IMediaProjection) java.lang.reflect.Proxy.newProxyInstance(
                android.media.projection.IMediaProjection.class.getClassLoader(), new Class<?>[]{android.media.projection.IMediaProjection.class},
                (proxy, method, args) -> "asBinder".equals(method.getName()) ? binder
                        : method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? (args != null && args[0] instanceof Integer ? args[0] : 0) : null);
        // Attaching the proxy lets a local lookup on this binder return the proxy itself, so the
        // app gets a usable projection without a remote call.
        binder.attachInterface(projection, android.media.projection.IMediaProjection.class.getName());
        android.os.Bundle extras = new android.os.Bundle();
        // The binder travels in the result intent under the key MediaProjectionManager reads a
        // granted projection from.
        extras.putBinder(android.media.projection.MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        return new Intent().putExtras(extras);
    }

    /** The signing screen as binding a terminal that needs signing opens it, the microphone granted. */
    private static SignSureActivity signingScreen() {
        // The recorder needs an Android ID, mounted external storage, a back camera and a 480p
        // camcorder profile, none of which the test host has.
        FaceFlow.recorderDevice(BaseApplication.instance);
        // With the microphone already granted, the will check goes straight on to screen capture.
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent start = new Intent(BaseApplication.instance, SignSureActivity.class)
                .putExtra("sn", "SN0001")
                .putExtra("bean", new WillFaceBean(false, new FaceTypeBean("意愿", 200), false, new FaceTypeBean("通道", 1), null));
        return Robolectric.buildActivity(SignSureActivity.class, start).setup().get();
    }

    /** The signing screen with its terminal's signature uploaded before. */
    private SignSureActivity signedScreen() throws Exception {
        SignSureActivity screen = signingScreen();
        // the signature was uploaded before: the screen reuses it
        Field key = SignSureActivity.class.getDeclaredField("bizKey");
        key.setAccessible(true);
        String bizKey = (String) key.get(screen);
        // An empty file named bizKey + is99.jpeg in the image folder, and the preferences below,
        // are what the screen checks to reuse an earlier upload.
        File promise = new File(BaseApplication.instance.getExternalFilesDir("image"), bizKey + "is99.jpeg");
        assertEquals(true, promise.createNewFile());
        PrefUtils.putString("MACHINE_PROMISE", bizKey + "p=upload/promise.png");
        PrefUtils.putString("MACHINE_PROMISE_SIGN_S", "upload/sign.png");
        return screen;
    }

    /** A finger on the view: down at the first point, moving through the others, up at the last. */
    private static void touch(View view, float... xy) {
        long down = SystemClock.uptimeMillis();
        // last is the index of the final x: eight values give last 6, so i = 0 sends DOWN, 2 and 4
        // send MOVE, 6 sends UP. Two values send only DOWN.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is timed 10 ms per array index after the down time, so i = 6 is at down +
            // 60.
            MotionEvent event = MotionEvent.obtain(down, down + i * 10L, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling runs whatever the touches posted to the main thread before the caller looks at
        // the view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap in the middle of the view. */
    private static void tap(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    @Test
    public void drawnSignatureIsUploadedAndTheAnsweredWillCheckHandsBackTheAgreementNumber() throws Exception {
        StandInServer server = FaceFlow.loggedInServer();
        SignSureActivity screen = signingScreen();
        // The microphone hears this tone only while the will page records the answer, and silence
        // otherwise.
        FaceFlow.willDevice(WillPaths.tone(WillPaths.ANSWER_HZ, 16000, 8000));
        View sure = screen.findViewById(R.id.tvSure);
        // an empty pad: 确认签字 can't be tapped
        assertFalse(sure.isClickable());

        // One stroke from (40, 60) through two points to (280, 150) makes the pad non-empty.
        touch(screen.findViewById(R.id.snvInfo), 40, 60, 120, 140, 200, 80, 280, 150);
        assertTrue(sure.isClickable());
        tap(sure);
        // The tap first uploads the signature, so the test waits for the screen-capture consent
        // request.
        FaceFlow.waitUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // startActivityForResult also queues the intent as a plain start, so it is taken out here,
        // leaving captureScreen to find the SDK's capture screen next.
        assertEquals(capture.intent, shadowOf(screen).getNextStartedActivity());
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, grantedCapture());
        FaceCaptureActivity face = FaceFlow.captureScreen(screen);
        // The 8 bytes written stand for the recorder's output file; the order's videoBytes must be
        // 8.
        FaceFlow.recorded(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        FaceFlow.capture(face, FaceFlow.face());
        // The will page's audio thread runs in real time, so the main clock has to advance with
        // the wait.
        FaceFlow.waitInTime(screen::isFinishing);

        String orderNo = shadowOf(screen).getResultIntent().getStringExtra("orderNo");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject order = server.state().first("faceOrders", "orderNo", orderNo);
        assertEquals("SN0001", order.get("sn").getAsString());
        assertEquals(8, order.get("videoBytes").getAsInt());
        // the drawn signature and the promise rendered with it, each uploaded once
        assertEquals(2, server.state().list("uploads").size());
        assertNotNull(server.state().first("uploads", "filepath", order.get("handSignUrl").getAsString()));
        assertNotNull(server.state().first("uploads", "filepath", order.get("signUrl").getAsString()));
        assertNotEquals(order.get("signUrl"), order.get("handSignUrl"));
        // the SDK's will server heard the answer and got its own will video
        assertTrue(server.calls().containsAll(java.util.Arrays.asList("api/will/GetWillAsr", "api/will/GetWillFaceCompareResult", "api/will/UploadFaceWillVideo")));
        // The will result reaches the backend after the screen finishes, so the test waits for
        // that call.
        FaceFlow.waitUntil(() -> server.calls().contains("merchant/willFaceResult"));
    }

    @Test
    public void refusedScreenCaptureStartsNoCheck() throws Exception {
        StandInServer server = FaceFlow.loggedInServer();
        // signedScreen reuses the earlier upload, so the tap goes straight to the recording
        // service and the consent request.
        SignSureActivity screen = signedScreen();

        screen.findViewById(R.id.tvSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenRecordService.class.getName(), shadowOf(BaseApplication.instance).getNextStartedService().getComponent().getClassName());
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(capture);
        // 200 is the request code under which the screen asks for consent.
        assertEquals(200, capture.requestCode);
        // A refusal shows the prompt toast, and merchant/willFace is never called.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请授权后提交", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.calls().contains("merchant/willFace"));
    }
}
