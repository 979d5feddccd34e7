// Stand-in for the Tencent huiyan SDK's answer wave (WaveView, its obfuscated member names kept): bars whose heights follow the voice.
package com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WaveView extends View {

    /** The lowest and the highest bar, in pixels. */
    public int b = 8;
    public int c = 48;
    /** The bars' resting heights. */
    public int[] d = {8, 16, 24, 32, 24, 16, 8, 16, 24, 32, 24, 16, 8};
    /** Heights waiting to be drawn. */
    public List<Integer> e = new ArrayList<>();
    /** The bars' current heights. */
    public List<Integer> g = new ArrayList<>();
    /** The voice's volume, 0 to 1. */
    public float k;
    private final Paint paint = new Paint();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x2D, 0x7F, 0xF9));
        b(g, d);
    }

    /** The bars back at their resting heights. */
    public void b(List<Integer> bars, int[] heights) {
        bars.clear();
        for (int h : heights) {
            bars.add(h);
        }
    }

    /** Stops: the bars rest and the volume is zero. */
    public synchronized void c() {
        k = 0;
        e.clear();
        b(g, d);
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int n = g.size();
        if (n == 0) {
            return;
        }
        float step = getWidth() / (float) n;
        float mid = getHeight() / 2f;
        for (int i = 0; i < n; i++) {
            float h = Math.min(g.get(i), getHeight()) / 2f;
            canvas.drawRect(i * step + step / 4, mid - h, i * step + step * 3 / 4, mid + h, paint);
        }
    }
}
