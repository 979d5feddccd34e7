/*
 * Turns audio playback failures into a log line, an analytics report and an error for the
 * fragment's callback. Both hooks use the same error domain and pass the failing step and its
 * description as the reason. They differ only in code and message, and the play hook also stops
 * text scrolling.
 */
package app.face.will;

import sdk.core.util.Analytics;
import sdk.base.log.AppLogger;
import sdk.core.api.ErrorInfo;
import app.will.audio.AudioPlayer;

public class AudioPlayerErrorCallback implements AudioPlayer.PlayCallback {

    public final WillFragment fragment;

    public AudioPlayerErrorCallback(WillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepareError(String step, String desc) {
        AppLogger.error("FaceWillFragment", "onPrepareError:" + step + "," + desc);
        Analytics.getInstance().reportEvent(fragment.context, "willpage_play_prepare_exception",
                step + ";" + desc, null);
        // Without a callback the failure is only logged and reported to analytics.
        if (fragment.callback != null) {
            ErrorInfo error = new ErrorInfo();
            error.domain = "WBFaceErrorDomainNativeProcess";
            error.code = "41103";
            error.desc = "播报音频文件加载失败";
            error.reason = step + "," + desc;
            fragment.callback.onError(error);
        }
    }

    @Override
    public void onPlayError(String step, String desc) {
        AppLogger.error("FaceWillFragment", "onPlayError:" + step + "," + desc);
        // Scrolling is switched off before reporting, so the text no longer advances once playback
        // has failed.
        WillFragment.setScrolling(fragment, false);
        Analytics.getInstance().reportEvent(fragment.context, "willpage_play_error", step + ";"
                + desc, null);
        if (fragment.callback != null) {
            ErrorInfo error = new ErrorInfo();
            error.domain = "WBFaceErrorDomainNativeProcess";
            error.code = "41104";
            error.desc = "麦克风被占用，音频播报失败";
            error.reason = step + "," + desc;
            fragment.callback.onError(error);
        }
    }

}
