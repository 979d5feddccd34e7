/*
 * Three-step progress indicator for the auth flow, built as a FrameLayout that inflates its layout
 * into itself. Each step has a badge (an HcTextView) and a caption. Steps two and three also have
 * a line on their left, vStepOne and vStepTwo. setStep works out which steps are active and calls
 * applyStepStyle once per step. applyStepStyle colours the badge, caption and line by that flag.
 * Child views are found once and cached by id in viewCache.
 */
package com.galbevo.auth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galbevo.auth.R;
import com.galbevo.commonbase.widget.HcTextView;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 认证步骤指示器
 */
public final class AuthTopIndicator extends FrameLayout {
    public AuthTopIndicator(Context context) {
        // Chains to the three-argument constructor with no attributes and style 0, so every
        // construction path inflates the layout.
        this(context, null);
    }

    public AuthTopIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

        public AuthTopIndicator(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot true adds the inflated children directly under this view, so
            // findViewById on this view reaches them.
            inflater.inflate(R.layout.auth_view_main_top_indicator, this, true);
            setupViews();
    }

    public final void setupViews() {

    }

    /**
     * 设置当前步骤
     */
    public final void setStep(int step) {
        // Index i makes steps one to i+1 active, up to three. With 0 only step one is active, with
        // 1 the first two, and 2 and 3 both make all three active. Any other value, negative ones
        // included, matches no case and leaves every view as it was. Step one is active in all
        // four cases.
        switch (step) {
            case 0:
                HcTextView tvStepOne = (HcTextView) findCachedView(R.id.tvStepOne);
                // Fails at once with the view's name if the inflated layout has no such id.
                Intrinsics.checkExpressionValueIsNotNull(tvStepOne, "tvStepOne");
                TextView txtStepOne = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkExpressionValueIsNotNull(txtStepOne, "txtStepOne");
                // Step one has no line to its left, so null skips the line colouring.
                applyStepStyle(tvStepOne, true, txtStepOne, null);

                HcTextView tvStepTwo = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkExpressionValueIsNotNull(tvStepTwo, "tvStepTwo");
                TextView txtStepTwo = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkExpressionValueIsNotNull(txtStepTwo, "txtStepTwo");
                // vStepOne joins steps one and two and follows step two's state. In step 0 it is
                // therefore coloured as inactive even though step one is active.
                applyStepStyle(tvStepTwo, false, txtStepTwo, findCachedView(R.id.vStepOne));

                HcTextView tvStepThree = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkExpressionValueIsNotNull(tvStepThree, "tvStepThree");
                TextView txtStepThree = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkExpressionValueIsNotNull(txtStepThree, "txtStepThree");
                // vStepTwo follows step three, so it becomes active only for index 2 or 3.
                applyStepStyle(tvStepThree, false, txtStepThree, findCachedView(R.id.vStepTwo));
                break;

            case 1:
                HcTextView tvStepOne1 = (HcTextView) findCachedView(R.id.tvStepOne);
                Intrinsics.checkExpressionValueIsNotNull(tvStepOne1, "tvStepOne");
                TextView txtStepOne1 = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkExpressionValueIsNotNull(txtStepOne1, "txtStepOne");
                applyStepStyle(tvStepOne1, true, txtStepOne1, null);

                HcTextView tvStepTwo1 = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkExpressionValueIsNotNull(tvStepTwo1, "tvStepTwo");
                TextView txtStepTwo1 = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkExpressionValueIsNotNull(txtStepTwo1, "txtStepTwo");
                applyStepStyle(tvStepTwo1, true, txtStepTwo1, findCachedView(R.id.vStepOne));

                HcTextView tvStepThree1 = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkExpressionValueIsNotNull(tvStepThree1, "tvStepThree");
                TextView txtStepThree1 = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkExpressionValueIsNotNull(txtStepThree1, "txtStepThree");
                applyStepStyle(tvStepThree1, false, txtStepThree1, findCachedView(R.id.vStepTwo));
                break;

            case 2:
                HcTextView tvStepOne2 = (HcTextView) findCachedView(R.id.tvStepOne);
                Intrinsics.checkExpressionValueIsNotNull(tvStepOne2, "tvStepOne");
                TextView txtStepOne2 = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkExpressionValueIsNotNull(txtStepOne2, "txtStepOne");
                applyStepStyle(tvStepOne2, true, txtStepOne2, null);

                HcTextView tvStepTwo2 = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkExpressionValueIsNotNull(tvStepTwo2, "tvStepTwo");
                TextView txtStepTwo2 = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkExpressionValueIsNotNull(txtStepTwo2, "txtStepTwo");
                applyStepStyle(tvStepTwo2, true, txtStepTwo2, findCachedView(R.id.vStepOne));

                HcTextView tvStepThree2 = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkExpressionValueIsNotNull(tvStepThree2, "tvStepThree");
                TextView txtStepThree2 = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkExpressionValueIsNotNull(txtStepThree2, "txtStepThree");
                applyStepStyle(tvStepThree2, true, txtStepThree2, findCachedView(R.id.vStepTwo));
                break;

            case 3:
                HcTextView tvStepOne3 = (HcTextView) findCachedView(R.id.tvStepOne);
                Intrinsics.checkExpressionValueIsNotNull(tvStepOne3, "tvStepOne");
                TextView txtStepOne3 = (TextView) findCachedView(R.id.txtStepOne);
                Intrinsics.checkExpressionValueIsNotNull(txtStepOne3, "txtStepOne");
                applyStepStyle(tvStepOne3, true, txtStepOne3, null);

                HcTextView tvStepTwo3 = (HcTextView) findCachedView(R.id.tvStepTwo);
                Intrinsics.checkExpressionValueIsNotNull(tvStepTwo3, "tvStepTwo");
                TextView txtStepTwo3 = (TextView) findCachedView(R.id.txtStepTwo);
                Intrinsics.checkExpressionValueIsNotNull(txtStepTwo3, "txtStepTwo");
                applyStepStyle(tvStepTwo3, true, txtStepTwo3, findCachedView(R.id.vStepOne));

                HcTextView tvStepThree3 = (HcTextView) findCachedView(R.id.tvStepThree);
                Intrinsics.checkExpressionValueIsNotNull(tvStepThree3, "tvStepThree");
                TextView txtStepThree3 = (TextView) findCachedView(R.id.txtStepThree);
                Intrinsics.checkExpressionValueIsNotNull(txtStepThree3, "txtStepThree");
                applyStepStyle(tvStepThree3, true, txtStepThree3, findCachedView(R.id.vStepTwo));
                break;
        }
    }

    /**
     * When active, the badge fill and the caption are both common_bg_white. When inactive, the
     * fill is common_color_66FFFFFF and the caption is auth_step_common_color. Colours are
     * resolved through the view's context on every call. refresh is called after each
     * setSolidColor so the badge takes the new fill.
     */
    public final void applyStepStyle(HcTextView view, boolean active, TextView text, View leftLine) {
        if (active) {
            view.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
            view.refresh();
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.common_bg_white));
        } else {
            view.setSolidColor(ContextCompat.getColor(getContext(), R.color.common_color_66FFFFFF));
            view.refresh();
            text.setTextColor(ContextCompat.getColor(getContext(), R.color.auth_step_common_color));
        }
        if (leftLine != null) {
            // The line gets the same colour as the badge fill, never the caption colour, so an
            // inactive line matches an inactive badge.
            leftLine.setBackgroundColor(ContextCompat.getColor(getContext(), active ? R.color.common_bg_white : R.color.common_color_66FFFFFF));
        }
    }

    /**
     * Map from view id to child view, created on the first lookup. Each setStep case performs
     * eight lookups, so later calls reuse the stored views instead of searching the tree.
     */
    public HashMap viewCache;
    public View findCachedView(int i) {
        if (viewCache == null) {
        viewCache = new HashMap();
    }

        View view = (View) viewCache.get(i);
        // Nulls are stored too but read back as misses, so an id the layout lacks is searched on
        // every call.
        if (view == null) {
        view = this.findViewById(i);
        viewCache.put(i, view);
    }
        return view;
    }
}
