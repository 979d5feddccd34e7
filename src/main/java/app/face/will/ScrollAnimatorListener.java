/*
 * Logs the text scroll animation's lifecycle and, when it ends, saves the text view's vertical
 * scroll position as the fragment's scrollOffset.
 */
package app.face.will;

import android.animation.Animator;

import sdk.base.log.AppLogger;

public class ScrollAnimatorListener implements Animator.AnimatorListener {

    public final WillFragment fragment;

    public ScrollAnimatorListener(WillFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        AppLogger.info("FaceWillFragment", "scroll animator start");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so the offset is saved for a cancelled
        // scroll too.
        fragment.scrollOffset = fragment.expressText.getScrollY();
        AppLogger.info("FaceWillFragment", "scroll animator end：" + fragment.scrollOffset);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        AppLogger.info("FaceWillFragment", "scroll animator cancel");
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        AppLogger.info("FaceWillFragment", "scroll animator repeat");
    }
}
