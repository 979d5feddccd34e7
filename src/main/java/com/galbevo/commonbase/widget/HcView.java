package com.galbevo.commonbase.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * View whose background is built like HcLinearLayout's, from the same hc_* attributes. Setters only
 * store values; refresh() rebuilds the background.
 */
public class HcView extends android.view.View {
    private final HcLinearLayout shape;

    public HcView(Context context) {
        this(context, null);
    }

    public HcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shape = new HcLinearLayout(context, attrs);
        setBackground(shape.getBackground());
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
}
