package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.galbevo.commonbase.R;

/**
 * RelativeLayout whose background is built like HcLinearLayout's, from the same hc_* attributes. Setters only
 * store values; refresh() rebuilds the background. Without hc_* attributes the layout keeps its own background
 * until refresh().
 */
public class HcRelativeLayout extends android.widget.RelativeLayout {
    private final HcLinearLayout shape;

    public HcRelativeLayout(Context context) {
        this(context, null);
    }

    public HcRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new HcLinearLayout(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HcLinearLayout);
        if (ta.getIndexCount() > 0) setBackground(shape.getBackground());
        ta.recycle();
    }

    public void refresh() {
        shape.refresh();
        setBackground(shape.getBackground());
    }

    public void setSolidColor(int color) {
        shape.setSolidColor(color);
    }

    public void setStrokeColor(int color) {
        shape.setStrokeColor(color);
    }

    public void setStrokeWidth(float width) {
        shape.setStrokeWidth(width);
    }

    public void setRadius(float radius) {
        shape.setRadius(radius);
    }

    public void setLeftTopRadius(float radius) {
        shape.setLeftTopRadius(radius);
    }

    public void setRightTopRadius(float radius) {
        shape.setRightTopRadius(radius);
    }

    public void setLeftBottomRadius(float radius) {
        shape.setLeftBottomRadius(radius);
    }

    public void setRightBottomRadius(float radius) {
        shape.setRightBottomRadius(radius);
    }

    public void updateRadius() {
        refresh();
    }

    /** Two colours (start, end) or three (start, center, end); angle a multiple of 45. */
    public void setGradientColors(int[] colors, int angle) {
        shape.startColor = colors[0];
        shape.centerColor = colors.length > 2 ? colors[1] : -1;
        shape.endColor = colors[colors.length - 1];
        shape.angle = angle;
    }

    /** Kotlin's default-argument form of setGradientColors: bit 2 of flags means "angle not given" (0). */
    public static void setGradientColorsDefault(HcRelativeLayout layout, int[] colors, int angle, int flags, Object marker) {
        layout.setGradientColors(colors, (flags & 2) != 0 ? 0 : angle);
    }

    public void applyStyle() {
        refresh();
    }
}
