/*
 * Keeps all shape state in a private HcLinearLayout built from this view's attributes and used
 * only to produce a background drawable. Each setter forwards one value to it; refresh,
 * updateBackground and refreshStyle all rebuild that drawable and set it on this view.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.galbevo.commonbase.R;

/**
 * TextView whose background is built like HcLinearLayout's, from the same hc_* attributes. Setters only
 * store values; refresh() rebuilds the background. Without hc_* attributes the view keeps its own background
 * until refresh().
 */
public class HcTextView extends androidx.appcompat.widget.AppCompatTextView {
    private final HcLinearLayout shape;

    public HcTextView(Context context) {
        this(context, null);
    }

    public HcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new HcLinearLayout(context, attrs);
        // The HcLinearLayout styleable is read only to count how many of its attributes the XML
        // set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HcLinearLayout);
        if (ta.getIndexCount() > 0) setBackground(shape.getBackground());
        ta.recycle();
    }

    public void refresh() {
        // The delegate rebuilds first, so the drawable set next reflects every value stored since
        // the last refresh.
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

    public void setStartColor(int color) {
        shape.setStartColor(color);
    }

    public void setEndColor(int color) {
        shape.setEndColor(color);
    }

    public void setLeftBottomRadius(float radius) {
        shape.setLeftBottomRadius(radius);
    }

    public void setRightBottomRadius(float radius) {
        shape.setRightBottomRadius(radius);
    }

    public void updateBackground() {
        refresh();
    }

    public void refreshStyle() {
        refresh();
    }
}
