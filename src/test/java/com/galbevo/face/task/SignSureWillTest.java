package com.galbevo.face.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The signing screen's will check asks for the microphone and screen capture before anything else. */
@RunWith(RobolectricTestRunner.class)
public class SignSureWillTest {

    @After
    public void releaseRecorder() {
        ScreenRecordManager.INSTANCE.release();
    }

    /** What the system's screen-capture consent hands back: a projection of the host's screen. */
    private static Intent grantedCapture() {
        android.os.Binder binder = new android.os.Binder();
        android.media.projection.IMediaProjection projection = (android.media.projection.IMediaProjection) java.lang.reflect.Proxy.newProxyInstance(
                android.media.projection.IMediaProjection.class.getClassLoader(), new Class<?>[]{android.media.projection.IMediaProjection.class},
                (proxy, method, args) -> "asBinder".equals(method.getName()) ? binder
                        : method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? (args != null && args[0] instanceof Integer ? args[0] : 0) : null);
        binder.attachInterface(projection, android.media.projection.IMediaProjection.class.getName());
        android.os.Bundle extras = new android.os.Bundle();
        extras.putBinder(android.media.projection.MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
        return new Intent().putExtras(extras);
    }

    /** The signing screen with its terminal's signature uploaded before, the microphone granted. */
    private SignSureActivity signedScreen() throws Exception {
        FaceFlow.recorderDevice(BaseApplication.instance);
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent start = new Intent(BaseApplication.instance, SignSureActivity.class)
                .putExtra("sn", "SN0001")
                .putExtra("bean", new WillFaceBean(false, new FaceTypeBean("意愿", 200), false, new FaceTypeBean("通道", 1), null));
        SignSureActivity screen = Robolectric.buildActivity(SignSureActivity.class, start).setup().get();
        // the signature was uploaded before: the screen reuses it
        Field key = SignSureActivity.class.getDeclaredField("bizKey");
        key.setAccessible(true);
        String bizKey = (String) key.get(screen);
        File promise = new File(BaseApplication.instance.getExternalFilesDir("image"), bizKey + "is99.jpeg");
        assertEquals(true, promise.createNewFile());
        PrefUtils.putString("MACHINE_PROMISE", bizKey + "p=upload/promise.png");
        PrefUtils.putString("MACHINE_PROMISE_SIGN_S", "upload/sign.png");
        return screen;
    }

    @Test
    public void answeredWillCheckUploadsTheRecordingAndHandsBackTheAgreementNumber() throws Exception {
        StandInServer server = FaceFlow.loggedInServer();
        SignSureActivity screen = signedScreen();
        FaceFlow.willDevice(WillPaths.tone(WillPaths.ANSWER_HZ, 16000, 8000));

        screen.findViewById(R.id.tvSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(capture.intent, shadowOf(screen).getNextStartedActivity());
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, grantedCapture());
        FaceCaptureActivity face = FaceFlow.captureScreen(screen);
        FaceFlow.recorded(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        FaceFlow.capture(face, FaceFlow.face());
        FaceFlow.waitInTime(screen::isFinishing);

        String orderNo = shadowOf(screen).getResultIntent().getStringExtra("orderNo");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JsonObject order = server.state().first("faceOrders", "orderNo", orderNo);
        assertEquals("SN0001", order.get("sn").getAsString());
        assertEquals(8, order.get("videoBytes").getAsInt());
        assertEquals("upload/promise.png", order.get("signUrl").getAsString());
        assertEquals("upload/sign.png", order.get("handSignUrl").getAsString());
        // the SDK's will server heard the answer and got its own will video
        assertTrue(server.calls().containsAll(java.util.Arrays.asList("api/will/GetWillAsr", "api/will/GetWillFaceCompareResult", "api/will/UploadFaceWillVideo")));
        FaceFlow.waitUntil(() -> server.calls().contains("merchant/willFaceResult"));
    }

    @Test
    public void refusedScreenCaptureStartsNoCheck() throws Exception {
        StandInServer server = FaceFlow.loggedInServer();
        SignSureActivity screen = signedScreen();

        screen.findViewById(R.id.tvSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenRecordService.class.getName(), shadowOf(BaseApplication.instance).getNextStartedService().getComponent().getClassName());
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(capture);
        assertEquals(200, capture.requestCode);
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请授权后提交", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.calls().contains("merchant/willFace"));
    }
}
