/*
 * Countdown for silence during recording: ticks are ignored. When it finishes, it cancels the
 * fragment's recording and reports a no-microphone-sound error with code 41102 through
 * onMuteTimeout.
 */
package app.face.will;

import sdk.core.util.CountDownTimer;
import sdk.base.log.AppLogger;
import sdk.core.api.ErrorInfo;

public class MuteTimeoutTimer extends CountDownTimer {
    public final WillFragment fragment;

    public MuteTimeoutTimer(WillFragment main, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = main;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        AppLogger.info("FaceWillFragment", "muteCtd finished!");
        // Recording is cancelled even when no callback is set to hear about the timeout.
        fragment.recordController.cancelRecord();
        if (fragment.callback != null) {
            ErrorInfo muteError = new ErrorInfo();
            muteError.domain = "WBFaceErrorDomainNativeProcess";
            muteError.code = "41102";
            muteError.desc = "没有检测到麦克风声音";
            muteError.reason = "MUTE last 5s,voice detect timeout!";
            fragment.callback.onMuteTimeout(muteError);
        }
    }
}
