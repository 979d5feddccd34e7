package com.galbevo.face.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Looper;

import com.galbevo.face.FaceFlow;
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

/** The signing screen's will check asks for the microphone and screen capture before anything else. */
@RunWith(RobolectricTestRunner.class)
public class SignSureWillTest {

    @After
    public void releaseRecorder() {
        ScreenRecordManager.INSTANCE.release();
    }

    @Test
    public void refusedScreenCaptureStartsNoCheck() throws Exception {
        StandInServer server = FaceFlow.loggedInServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, 2, 2, 1024 * 1024, 30, 640, 480, 3, 64000, 44100, 1));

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
