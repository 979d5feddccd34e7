/*
 * Switches the screen to waiting for speech recognition: shows the wait tip, hides the answer
 * progress and the wave view, and shows the recognition progress.
 */
package app.face.will;

import android.view.View;

public class ShowWaitTipTask implements Runnable {
    public final WillFragment fragment;

    public ShowWaitTipTask(WillFragment main) {
        this.fragment = main;
    }

    @Override
    public void run() {
        fragment.faceView.showTip(fragment.uiTips.kyc_will_asr_wait_tip);
        fragment.answerProgress.setVisibility(View.GONE);
        fragment.waveView.c();
        fragment.waveView.setVisibility(View.GONE);
        fragment.asrProgress.setVisibility(View.VISIBLE);
    }
}
