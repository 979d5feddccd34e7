/*
 * Draws a red seal: a stroked ring, a filled five-pointed star at the middle, and the circleText
 * characters placed one by one along short arcs. onDraw draws into an offscreen bitmap the size of
 * the view and then copies that bitmap onto the screen canvas. drawCircle must run first, because
 * it sets center and radius, which drawStar and drawCircleText read. Ring width and character
 * spacing come from the Seal styled attributes, read once in the constructor.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.galbevo.commonbase.R;

/**
 * 公章自定义View
 * 章的半径为"(章宽度/2)-(章内圈的宽度/2)"
 * 文字大小为"半径/5+5"，红色
 */

public class SealView extends View {

    public String circleText = null;   //圆环文字
    public float textPadding; //文字间隔
    public int strokeWidth;    //圆线宽度
    public int center;
    public int radius;

    public SealView(Context context, AttributeSet attr){
        super(context, attr);
        readAttributes(attr, -1);
    }

    public final void drawCircle(Canvas canvas, Paint paint){
        center = canvas.getWidth()/2;
        // The radius is pulled in by half the stroke so the ring's outer edge meets the bitmap
        // edge; for example, width 200 and stroke 4 give center 100 and radius 98.
        radius = center - (strokeWidth /2);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);// 抗锯齿
        canvas.drawCircle(center, center, radius, paint);
    }

    public final void drawStar(Canvas canvas){
        // radius/4 is integer division done before the 1.1 factor, so radius 98 gives 24 and r is
        // 26.4.
        float r=(float) (radius/4 * 1.1);//星角远点到星中心的距离
        float angle72=(float) Math.toRadians(72.0);
        float angle36=(float) Math.toRadians(36.0);

        float x1=center;
        float y1=center-r;
        float x2=(float) (center-Math.sin(angle72)*r);
        float y2=(float) (center-Math.cos(angle72)*r);
        float x3=(float) (center+Math.sin(angle72)*r);
        float y3=y2;
        float x4=(float) (center+Math.sin(angle36)*r);
        float y4=(float) (center+Math.cos(angle36)*r);
        float x5=(float) (center-Math.sin(angle36)*r);
        float y5=y4;

        Path path = new Path();
        // Visiting the points in the order 1, 4, 2, 3, 5 joins every second tip, which traces a
        // pentagram; the new Paint's default fill style fills it.
        path.moveTo(x1, y1);// 此点为多边形的起点
        path.lineTo(x4, y4);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.lineTo(x5, y5);
        path.close(); // 封闭
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawPath(path, paint);
    }

    //设置圆环文字
    public void setCircleText(String str){
        circleText = str;
    }

    public final void drawCircleText(Canvas canvas){
        int i;
        String s;
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(radius/5 + 5);
        paint.setTextAlign(Paint.Align.CENTER);
        RectF re = new RectF(0, 0, radius*2,  radius*2);
        // addArc measures angles clockwise from three o'clock, so the negated start lies above the
        // center. With padding 50 and four characters, start is 90+50-6.25=133.75, and each next
        // character moves 25 degrees clockwise.
        float start = 90+(textPadding* circleText.length()/4)-textPadding/8;
        for (i=0; i< circleText.length(); i++){
            Path path = new Path();
            path.addArc(re, -((start-(i*textPadding/2))), textPadding);
            s = String.valueOf(circleText.charAt(i));
            canvas.drawTextOnPath(s, path, -(radius/3), radius/3, paint);
        }
    }

    public final void readAttributes(AttributeSet attr,  int defStyle){
        TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.Seal, defStyle, 0);

        typedArray.getDimension(R.styleable.Seal_scale_text_size,
                20);
        typedArray.getColor(
                R.styleable.Seal_scale_text_color,
                getResources().getColor(R.color.c9));
        // Spacing is in degrees and defaults to 50; the stroke width is in pixels and defaults to
        // 3.
        textPadding = typedArray.getFloat(R.styleable.Seal_scale_text_padding,  50);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.Seal_circle_stroke_width,  3);
        typedArray.getColor(R.styleable.Seal_circle_color,
                getResources().getColor(R.color.c9));
        typedArray.getDimensionPixelSize(R.styleable.Seal_circle_radius,  7);
        typedArray.recycle();

    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint paint = new Paint();
        drawCircle(c, paint);
        drawStar(c);
        drawCircleText(c);
        canvas.drawBitmap(b, 0, 0, null);
    }

}
