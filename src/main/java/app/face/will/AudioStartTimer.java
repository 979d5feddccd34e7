/*
 * Ends the countdown before the spoken part of a will check and starts the drop animation that
 * leads into it. On finish it cancels the fragment's other countdown and hides its layout. For
 * type "3" it shows the wave view; otherwise it shows the listen tip with an animated playing
 * icon. If the fragment is attached, a ValueAnimator from 0 to the text container's bottom margin
 * drives DropAnimatorUpdateListener and DropAnimatorListener, and the latter starts reading or
 * audio playback when the animation ends.
 */
package app.face.will;

import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.cloud.huiyansdkface.facelivesdk.R;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.ui.widget.WaveView;

import sdk.core.util.CountDownTimer;
import sdk.base.log.AppLogger;

public class AudioStartTimer extends CountDownTimer {

    public final WillFragment fragment;

    public AudioStartTimer(WillFragment main, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = main;
    }
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // Cleared to null so later checks see no running countdown.
        if(fragment.ctdTimer != null){
            fragment.ctdTimer.cancel();
            fragment.ctdTimer = null;
        }
        fragment.countDownLayout.setVisibility(View.GONE);
        AppLogger.info("FaceWillFragment", "startPlayAudioAndShowAni");
        // The cast assumes the text view sits in a LinearLayout; its bottom margin is set to zero
        // before the drop.
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) fragment.expressText.getLayoutParams();
        textParams.bottomMargin = 0;
        fragment.expressText.setLayoutParams(textParams);
        if ("3".equals(fragment.willType)) {
            fragment.playingIcon.setVisibility(View.GONE);
            fragment.waveView.setVisibility(View.VISIBLE);
            WaveView waveView = fragment.waveView;
            // reset the wave before it is shown
            synchronized (waveView) {
                waveView.e.clear();
                waveView.b(waveView.g, waveView.d);
                waveView.postInvalidate();
            }
        } else {
            fragment.faceView.showTip(fragment.uiTips.kyc_will_listen_and_confirm);
            fragment.playingIcon.setImageResource(R.drawable.wbcf_will_play_ani);
            ((Animatable) fragment.playingIcon.getDrawable()).start();
        }
        // A detached fragment gets no animation, so neither drop listener runs and nothing they
        // start happens.
        if (!fragment.isAdded()) {
            AppLogger.warn("FaceWillFragment", "createDropAni willFragemnt not added()!");
        } else {
            AppLogger.debug("FaceWillFragment", "createDropAni");
            int height = fragment.expressText.getHeight();
            AppLogger.debug("FaceWillFragment", "height:" + height);
            ViewGroup.LayoutParams heightParams = fragment.expressText.getLayoutParams();
            // Pinning the current pixel height keeps the text view from resizing while the
            // surrounding layout changes during the drop.
            heightParams.height = height;
            fragment.expressText.setLayoutParams(heightParams);
            int bottomMargin = ((RelativeLayout.LayoutParams) fragment.textContainer.getLayoutParams()).bottomMargin;
            AppLogger.debug("FaceWillFragment", "marginBottom=" + bottomMargin);
            // Example: a 240 px margin animates from 0 to 240, which the update listener turns
            // into the container's margin falling from 240 to 0.
            fragment.animator = ValueAnimator.ofInt(0, bottomMargin);
            fragment.animator.addUpdateListener(new DropAnimatorUpdateListener(fragment, bottomMargin));
            fragment.animator.addListener(new DropAnimatorListener(fragment));
            fragment.animator.start();
        }
    }
}
