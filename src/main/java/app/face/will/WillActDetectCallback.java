/*
 * Counts nods reported by action detection and drives the nod confirmation. The first nod plays a
 * success animation and then starts a new answer countdown; the second starts the upload. Failures
 * are only logged.
 */
package app.face.will;

import com.tencent.cloud.huiyansdkface.facelivesdk.R;

import sdk.base.log.AppLogger;
import app.will.api.AnimationFinishListener;
import sdk.core.api.WillOptions;

public class WillActDetectCallback implements WillOptions {
    public final WillFragment fragment;

    public WillActDetectCallback(WillFragment main) {
        this.fragment = main;
    }

    @Override
    public void onDetectResult(int tency) {
        AppLogger.debug("FaceWillFragment", "will act detect result:" + tency);
        // Only a result of 1 counts; each one cancels the pending nod timer before nodMode is
        // checked.
        if (tency == 1) {
            fragment.nodMode++;
            AppLogger.debug("FaceWillFragment", "will act detect success:" + fragment.nodMode);
            if (fragment.nodTimer != null) {
                fragment.nodTimer.cancel();
                fragment.nodTimer = null;
            }
            // The countdown starts only after the animation finishes, and only when a callback
            // exists to play it; the tip and progress reset happen right away either way.
            if (fragment.nodMode == 1) {
                if (fragment.callback != null) {
                    fragment.callback.showActionAnimation(fragment.uiTips.kyc_will_answer_nod_again, R.drawable.wbcf_will_nod_success_ani, new AnimationFinishListener() {
                        @Override
                        public void onFinish() {
                            AppLogger.info("FaceWillFragment", "nod success ani done,start nod confirm");
                            fragment.startAnswerCountdown(fragment.answerTimeout);
                        }
                    });
                }
                fragment.faceView.showTip(fragment.uiTips.kyc_will_answer_nod_again_please);
                fragment.answerProgress.setProgress(0);
            } else if (fragment.nodMode == 2) {
                WillFragment.startWillUpload(fragment);
            }
        }
    }

    @Override
    public void onDetectFailed(int code, String type, String msg) {
        AppLogger.debug("FaceWillFragment", "will act detect nod failed:" + code + "," + type + "," + msg);
    }
}
