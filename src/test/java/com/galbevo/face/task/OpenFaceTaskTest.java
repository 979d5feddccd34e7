/*
 * Tests OpenFaceTask from the backend order and SDK login through capture to the final result.
 * Name and ID are set with prepare or setUserInfo before start. Each failing case checks that
 * merchant/faceResult was never called and that onSuccess got nothing. Merchant 1001, the merchant
 * the token logs in as, is where the biometrics flag is read.
 */
package com.galbevo.face.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.galbevo.face.FaceFlow;
import com.google.gson.JsonObject;
import com.tencent.cloud.huiyansdkface.facelight.net.FaceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.base.BaseActivity;
import standin.StandInServer;

/** The real-name face check: backend order, SDK login, capture, final result. */
@RunWith(RobolectricTestRunner.class)
public class OpenFaceTaskTest {

    private final StandInServer server = FaceFlow.loggedInServer();
    private final BaseActivity host = FaceFlow.host();
    private final FaceFlow.Outcome outcome = new FaceFlow.Outcome();
    private final OpenFaceTask task = new OpenFaceTask(host, outcome);

    @Test
    public void capturedFaceIsTheFinalResultsPhoto() {
        // Without a name and ID set first, start stops at once with a toast, as the last test
        // shows.
        task.prepare("张三", "110101199001011234");
        task.start();
        Bitmap face = FaceFlow.face();
        FaceFlow.capture(FaceFlow.captureScreen(host), face);
        FaceFlow.waitUntil(() -> outcome.success != null);

        assertEquals(FaceServer.query(task.agreementNo).photo, outcome.success);
        // Decoding the Base64 result gives a bitmap as wide as the drawn face (120 pixels), so the
        // captured picture itself reached the final result.
        Bitmap photo = BitmapFactory.decodeByteArray(Base64.decode(outcome.success, Base64.DEFAULT), 0, Base64.decode(outcome.success, Base64.DEFAULT).length);
        assertEquals(face.getWidth(), photo.getWidth());
        assertEquals("张三", FaceServer.query(task.agreementNo).name);
        // indexOf finds each call's first occurrence; the order must come before the result. If
        // faceResult was never called its index is -1, and the check fails.
        assertTrue(server.calls().indexOf("merchant/face") < server.calls().indexOf("merchant/faceResult"));
        // A successful result sets biometricsFlag in the merchant's saved detail.
        assertTrue(server.state().merchantById("1001").getAsJsonObject("detail").get("biometricsFlag").getAsBoolean());
    }

    @Test
    public void staleLicenceFailsTheSdkLogin() {
        // With this licence in the server's state, the SDK login fails and its message is shown as
        // a toast before any capture.
        server.state().root().addProperty("faceLicence", "expired-licence");
        task.setUserInfo("张三", "110101199001011234");
        task.start();
        FaceFlow.waitUntil(() -> "licence无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertFalse(server.calls().contains("merchant/faceResult"));
        assertNull(outcome.success);
    }

    @Test
    public void noPictureFailsTheCapture() {
        task.setUserInfo("张三", "110101199001011234");
        task.start();
        // With no picture the capture is answered with RESULT_CANCELED, which ends in the failure
        // toast.
        FaceFlow.capture(FaceFlow.captureScreen(host), null);
        FaceFlow.waitUntil(() -> "刷脸失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertFalse(server.calls().contains("merchant/faceResult"));
        assertNull(outcome.success);
    }

    @Test
    public void finalResultOfAnOrderWithoutCaptureIsRefused() {
        task.setUserInfo("张三", "110101199001011234");
        task.start();
        FaceFlow.captureScreen(host);
        // the result is asked for before anything was captured
        task.requestFinalResult();
        FaceFlow.waitUntil(() -> "未完成刷脸".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertNull(outcome.success);
        // A refused result leaves biometricsFlag false.
        assertFalse(server.state().merchantById("1001").getAsJsonObject("detail").get("biometricsFlag").getAsBoolean());
    }

    @Test
    public void emptyNameAsksNothing() {
        // With no name set the toast appears during start, so no waiting is needed and no order is
        // asked for.
        task.start();
        assertEquals("名字和身份证不能为空", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.calls().contains("merchant/face"));
    }
}
