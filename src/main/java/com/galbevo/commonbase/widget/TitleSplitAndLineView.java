/*
 * Shows a title between two divider lines, built from an inflated layout that holds a left line
 * view, a right line view and a title TextView. The constructor reads the styled attributes into
 * fields, inflates the layout into this view, and then applyAttributes pushes those fields into
 * the children. Inflation must come first because every setter looks up its child by id. Child
 * lookups go through findViewCached, which keeps found views in a map keyed by id.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import java.util.HashMap;

public final class TitleSplitAndLineView extends RelativeLayout {
    /**
     * Map from view id to child view, created on the first lookup.
     */
    public HashMap viewCache;

    public final void applyAttributes() {
        setLineColor(this.lineColor);
        setLineHeight(this.lineHeight);
        String title = this.titleText;
        // A missing tlv_text attribute gives null, which is shown as empty text.
        if (title == null) {
            title = "";
        }
        setTitleText(title);
        setTitleTextColor(this.titleTextColor);
        setTitleTextSize(this.titleTextSize);
        setTitleTextIsBold(this.titleTextBold);
    }

    public final void readAttributes(AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.TitleSplitAndLineView);
        this.lineColor = typedArray.getColor(R.styleable.TitleSplitAndLineView_tlv_lineColor, Color.parseColor("#ffffff"));
        this.lineHeight = (int) typedArray.getDimension(R.styleable.TitleSplitAndLineView_tlv_lineHeight, 1.0f);
        this.titleTextSize = typedArray.getDimension(R.styleable.TitleSplitAndLineView_tlv_textSize, 12.0f);
        this.titleTextColor = typedArray.getColor(R.styleable.TitleSplitAndLineView_tlv_textColor, Color.parseColor("#000000"));
        this.titleTextBold = typedArray.getBoolean(R.styleable.TitleSplitAndLineView_tlv_isBlod, false);
        this.titleText = typedArray.getString(R.styleable.TitleSplitAndLineView_tlv_text);
        typedArray.recycle();
    }

    public int lineColor;
    public int lineHeight;
    public String titleText;
    public int titleTextColor;
    public boolean titleTextBold;
    public float titleTextSize;

    public TitleSplitAndLineView(Context context) {
        this(context, null);
    }

    public TitleSplitAndLineView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TitleSplitAndLineView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(attributeSet);
        LayoutInflater.from(context).inflate(R.layout.title_slipe_line_view, this, true);
        applyAttributes();
    }

    public final void setLineColor(int color) {
        findViewCached(R.id.vLeftLine).setBackgroundColor(color);
        findViewCached(R.id.vRightLine).setBackgroundColor(color);
    }

    public final void setLineHeight(int height) {
        // Edits the children's current layout params in place.
        findViewCached(R.id.vLeftLine).getLayoutParams().height = height;
        findViewCached(R.id.vRightLine).getLayoutParams().height = height;
    }

    public final void setTitleText(String str) {
        ((TextView) findViewCached(R.id.tvTitle)).setText(str);
    }

    public final void setTitleTextColor(int color) {
        ((TextView) findViewCached(R.id.tvTitle)).setTextColor(color);
    }

    public final void setTitleTextIsBold(boolean bold) {
        // Only turns fake bold on; passing false leaves the current setting unchanged.
        if (bold) {
            ((TextView) findViewCached(R.id.tvTitle)).getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel size that getDimension
     * returns.
     */
    public final void setTitleTextSize(float size) {
        ((TextView) findViewCached(R.id.tvTitle)).setTextSize(0, size);
    }

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View view = (View) (hashMap != null ? hashMap.get(id) : null);
        // On a miss the view is looked up and stored; a null result is stored too but still reads
        // as a miss next time, so the search repeats.
        if (view == null) {
            view = findViewById(id);
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            HashMap hashMap2 = this.viewCache;
            if (hashMap2 != null) {
                hashMap2.put(id, view);
            }
        }
        return view;
    }
}
