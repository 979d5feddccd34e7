/*
 * Drives WillFaceTask through its will check under Robolectric, using the logged-in server and
 * host activity from FaceFlow, and checks which server calls, toasts and outcome each branch
 * leaves. Before each test the recorder device is prepared, the screen recorder is started and the
 * task gets its sign data; after each test the recorder is released. The willCheck helper plays
 * one full round: it starts the task, captures a face, waits for the will page and its question,
 * then waits for the result report to reach the server. Each test then checks only what followed
 * that report.
 */
package com.galbevo.face.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import com.galbevo.face.FaceFlow;
import com.tencent.cloud.huiyansdkface.facelight.ui.FaceCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import app.base.BaseActivity;
import app.image.upload.ScreenRecordManager;
import standin.StandInServer;
import standin.paths.WillPaths;

/** The will check's branches as the signing screen runs it: the SDK's will page, its answer, its recording's upload. */
@RunWith(RobolectricTestRunner.class)
public class WillFaceTaskTest {

    /**
     * JUnit builds a new instance for every test method, so each test gets its own task; the task
     * is built on the same host and outcome that the assertions read.
     */
    private final StandInServer server = FaceFlow.loggedInServer();
    private final BaseActivity host = FaceFlow.host();
    private final FaceFlow.Outcome outcome = new FaceFlow.Outcome();
    private final WillFaceTask task = new WillFaceTask(host, outcome);

    @Before
    public void recorder() {
        FaceFlow.recorderDevice(host);
        // as the signing screen does once the microphone is granted
        ScreenRecordManager.INSTANCE.start((MediaRecorder.OnInfoListener) (mr, what, extra) -> { });
        // Sign data is given before any start() call. The last test shows that a task without it
        // is refused before any capture screen opens.
        task.setSignData("SN0001", "upload/promise.png", "upload/sign.png");
    }

    @After
    public void releaseRecorder() {
        ScreenRecordManager.INSTANCE.release();
    }

    /** The face is taken, the will page asks its question and hears {@code answer}; the check's end is awaited. */
    private void willCheck(byte[] answer, byte[] screenRecording) throws IOException {
        // The answer audio is set up before start() and the screen recording before the capture,
        // so both are in place when the flow reaches them.
        FaceFlow.willDevice(answer);
        task.start();
        FaceCaptureActivity screen = FaceFlow.captureScreen(host);
        FaceFlow.recorded(screenRecording);
        FaceFlow.capture(screen, FaceFlow.face());
        // The page's question must name the person before the wait on merchant/willFaceResult.
        // Every caller of this helper ends at that report.
        FaceFlow.waitInTime(() -> FaceFlow.willPage() != null);
        assertTrue(FaceFlow.willPage().willText.contains("张三本人"));
        FaceFlow.waitInTime(() -> server.calls().contains("merchant/willFaceResult"));
    }

    private void willCheck(byte[] answer) throws IOException {
        // The default recording is a short non-empty byte run, so only the test that passes an
        // empty array reaches the upload refusal.
        willCheck(answer, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
    }

    @Test
    public void wrongAnswerEndsTheCheckWithoutUpload() throws IOException {
        // Only the frequency differs from the tone the empty-recording test uses. Half the answer
        // frequency is heard but judged wrong, so neither the compare call nor the upload is made.
        willCheck(WillPaths.tone(WillPaths.ANSWER_HZ / 2, 16000, 8000));

        assertEquals("回答不正确", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.calls().contains("api/will/GetWillFaceCompareResult"));
        assertFalse(server.calls().contains("upload_will_video"));
        assertNull(outcome.success);
    }

    @Test
    public void whisperedAnswerIsNotRecognised() throws IOException {
        // This tone has the accepted frequency, but the last argument is 1000 instead of 8000. The
        // check reports no valid answer rather than a wrong one.
        willCheck(WillPaths.tone(WillPaths.ANSWER_HZ, 16000, 1000));

        assertEquals("未识别到有效回答", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.calls().contains("upload_will_video"));
        assertNull(outcome.success);
    }

    @Test
    public void silenceEndsWithTheMuteTimeout() throws IOException {
        // With no audio at all, the ASR call is never made and the check ends on the
        // no-microphone-sound message.
        willCheck(new byte[0]);

        assertEquals("没有检测到麦克风声音", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.calls().contains("api/will/GetWillAsr"));
        assertFalse(server.calls().contains("upload_will_video"));
        assertNull(outcome.success);
    }

    @Test
    public void emptyScreenRecordingIsRefusedAndNothingReported() throws IOException {
        // The correct tone passes, so the upload call is made, and the server refuses the empty
        // video. That toast is awaited separately because it may come after the result report that
        // willCheck waited for.
        willCheck(WillPaths.tone(WillPaths.ANSWER_HZ, 16000, 8000), new byte[0]);
        FaceFlow.waitUntil(() -> "视频不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertTrue(server.calls().contains("api/will/UploadFaceWillVideo"));
        assertNull(outcome.success);
    }

    @Test
    public void failedCaptureUploadsNothing() {
        task.start();
        // A null face makes the capture fail. The result is still reported, but no upload follows
        // and the outcome stays unset.
        FaceFlow.capture(FaceFlow.captureScreen(host), null);
        FaceFlow.waitUntil(() -> server.calls().contains("merchant/willFaceResult"));

        assertFalse(server.calls().contains("upload_will_video"));
        assertNull(outcome.success);
    }

    @Test
    public void withoutTheSignedTerminalNoCheckIsStarted() {
        // This second task never gets setSignData, so it starts with no SN.
        WillFaceTask unsigned = new WillFaceTask(host, outcome);
        unsigned.start();
        FaceFlow.waitUntil(() -> server.calls().contains("merchant/willFace"));
        // the refusal's answer has come back
        FaceFlow.waitUntil(() -> "sn不能为空".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // No activity was started and agreementNo stays null, so the refusal stops the flow before
        // the capture screen.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(unsigned.agreementNo);
    }
}
