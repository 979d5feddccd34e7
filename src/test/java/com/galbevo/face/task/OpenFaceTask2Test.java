/*
 * Tests OpenFaceTask2 through FaceFlow: the task is started, its capture screen is opened from the
 * intent the host started, and the outcome's callbacks or the toasts are checked. The cases are a
 * captured face, cancelling the capture, asking for the final result before any capture, and an
 * order number the backend rejects. JUnit builds a new instance for each test, so each test gets
 * its own host, outcome and task.
 */
package com.galbevo.face.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbevo.face.FaceFlow;
import com.tencent.cloud.huiyansdkface.facelight.net.FaceServer;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceCaptureActivity;
import com.tencent.cloud.huiyansdkface.facelivesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.base.BaseActivity;
import standin.StandInServer;

/** The unfreeze face check (face type 200, freeze/commonFace). */
@RunWith(RobolectricTestRunner.class)
public class OpenFaceTask2Test {

    /**
     * Field initializers run in order, so the app is pointed at the server and logged in before
     * the host activity and the task exist.
     */
    private final StandInServer server = FaceFlow.loggedInServer();
    private final BaseActivity host = FaceFlow.host();
    private final FaceFlow.Outcome outcome = new FaceFlow.Outcome();
    private final OpenFaceTask2 task = new OpenFaceTask2(host, outcome);

    @Test
    public void capturedFaceUnfreezes() {
        task.start();
        FaceFlow.capture(FaceFlow.captureScreen(host), FaceFlow.face());
        FaceFlow.waitUntil(() -> outcome.success != null);

        // The result handed to onSuccess is the photo the face server recorded for the task's
        // order number.
        assertEquals(FaceServer.query(task.agreementNo).photo, outcome.success);
        // the merchant's own name goes to the face server
        assertEquals("张三", FaceServer.query(task.agreementNo).name);
        assertTrue(server.calls().contains("freeze/commonFace"));
    }

    @Test
    public void leavingTheCaptureFailsTheFaceCheck() {
        task.start();
        FaceCaptureActivity screen = FaceFlow.captureScreen(host);
        screen.findViewById(R.id.wbcf_capture_cancel).performClick();
        // The cancel only shows a toast, so the test waits for it and then checks that the result
        // was never asked for and no callback fired.
        FaceFlow.waitUntil(() -> "刷脸失败".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(server.calls().contains("merchant/faceResult"));
        assertFalse(outcome.started);
        assertNull(outcome.success);
    }

    @Test
    public void finalResultBeforeTheCaptureFails() {
        task.start();
        FaceFlow.captureScreen(host);
        // The final result is asked for while the capture screen is open but before any picture
        // was taken.
        task.requestFinalResult();
        FaceFlow.waitUntil(() -> outcome.failure != null);

        assertEquals("未完成刷脸", outcome.failure.getMessage());
    }

    @Test
    public void refusedFinalResultFails() {
        task.start();
        FaceFlow.captureScreen(host);
        // an order number the backend never gave
        task.agreementNo = "FO-unknown";
        // The backend refuses the unknown number, and its message becomes the failure's message.
        task.requestFinalResult();
        FaceFlow.waitUntil(() -> outcome.failure != null);

        assertEquals("订单不存在", outcome.failure.getMessage());
        assertNull(outcome.success);
    }
}
