/*
 * Applies each animated value of the drop animation to two views: the text container's bottom
 * margin shrinks while the audio layout grows by the same amount, so their sum stays at maxMargin.
 */
package app.face.will;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class DropAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final WillFragment fragment;
    public final int maxMargin;

    public DropAnimatorUpdateListener(WillFragment fragment, int maxMargin) {
        this.fragment = fragment;
        this.maxMargin = maxMargin;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int delta = (int) animation.getAnimatedValue();
        int height = delta;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.textContainer.getLayoutParams();
        // For example, maxMargin 300 and value 120 give a margin of 180 and a height of 120.
        int curMargin = maxMargin - delta;
        params.bottomMargin = curMargin;
        fragment.textContainer.setLayoutParams(params);

        ViewGroup.LayoutParams layoutParams = fragment.audioLayout.getLayoutParams();
        layoutParams.height = height;
        fragment.audioLayout.setLayoutParams(layoutParams);
    }
}
