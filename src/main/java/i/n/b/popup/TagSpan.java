/*
 * Draws a run of text as a rounded-rectangle tag inside a spanned string, with its own text size
 * and colors. getSize measures the text at the tag size plus padding and stores the result in
 * width, which draw then uses for the rectangle, so draw relies on getSize having run for the same
 * span. Both methods restore the paint's text size afterwards, and draw also restores its color,
 * since the same paint goes on to draw the rest of the line.
 */
package i.n.b.popup;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import app.util.DimenUtils;

/**
 * 绘制tag标签的span
 *
 */

public class TagSpan extends ReplacementSpan {
    public int backgroundColor; // 矩形的背景色
    public int textColor; // 文本颜色
    public int textSize; // 文本大小
    public int radius; // 圆角弧度
    public int padding; // 内间距
    /**
     * Written by getSize and read by draw; it stays 0 until the span has been measured.
     */
    public int width; // 矩形的宽度

    public TagSpan(int backgroundColor, int textColor, int textSize, int radius, int padding) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.radius = radius;
        this.padding = padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // 获取画笔原来的颜色、字体大小
        int paintColor = paint.getColor();
        float paintSize = paint.getTextSize();

        paint.setAntiAlias(true); //抗锯齿
        paint.setDither(true); // 防抖动
        paint.setColor(backgroundColor); // 设置矩形颜色
        // 绘制圆角矩形
        canvas.drawRoundRect(new RectF(x, y + paint.ascent(), x + width,
                        y + paint.descent()),
                radius, radius, paint);
        // 计算文字高度
        float fontHeight = paint.descent() - paint.ascent();
        // 重新设置字体大小和颜色
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        float textHeight = paint.descent() - paint.ascent();
        // 计算y轴坐标，使绘制的文本居中
        float moveY = (fontHeight - textHeight) / 4;
        // 绘制文本
        canvas.drawText(text, start, end, x + padding, y - moveY, paint);

        // 还原画笔颜色、字体大小
        paint.setColor(paintColor);
        paint.setTextSize(paintSize);
    }

    /**
     * Measures at textSize plus padding on both sides. For example, 40px of text with padding 8 gives
     * width 56.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // 获取画笔原来的字体大小
        float paintSize = paint.getTextSize();
        // 重新设置字体大小
        paint.setTextSize(textSize);
        // 计算span的总宽度，并在此基础上前后增加 padding
        width = (int) (paint.measureText(text, start, end) + padding * 2);
        // 还原画笔字体大小
        paint.setTextSize(paintSize);
        return width;
    }
}
