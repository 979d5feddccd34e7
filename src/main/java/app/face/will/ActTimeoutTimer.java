/*
 * Countdown that ends an action's video capture: ticks are ignored, and when the time runs out it
 * tells the owning fragment to stop video recording.
 */
package app.face.will;

import sdk.core.util.CountDownTimer;

public class ActTimeoutTimer extends CountDownTimer {

    public final WillFragment fragment;

    public ActTimeoutTimer(WillFragment main, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = main;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        fragment.stopVideoRecord();
    }
}
