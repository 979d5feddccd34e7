/*
 * Draws a dashed line across the view, horizontal when orientation is 0 and vertical for any other
 * value, using a dash length, gap and color read from XML attributes. onMeasure stores the
 * measured size in width and height. onDraw uses those sizes both to move the origin to the view's
 * center and as the stroke width, so drawing depends on a prior measure pass. drawHorizontal or
 * drawVertical then lays dashes out symmetrically from the center. setColor only stores the color,
 * and redraw requests a repaint.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galbevo.commonbase.R;

public final class HcLineView2 extends View {
   public int width;
   public int height;
   public float spaceWidth;
   public float lineLength = 2f;
   public int color;
   public int orientation;
   /**
    * One paint is shared by every draw; onDraw resets its color, style and stroke width each time,
    * so changes made elsewhere do not persist.
    */
   public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public HcLineView2(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      readAttributes(attrs);
   }

  public HcLineView2(Context context) {
      this(context,null,0);
   }

  public HcLineView2(Context context, AttributeSet attrs) {
      this(context,attrs,0);
   }

   public final void readAttributes(AttributeSet attrs) {
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HcLineView2);
      // getDimension returns the default as-is, so a missing attribute gives 2 pixels, not 2 dp.
      spaceWidth = ta.getDimension(R.styleable.HcLineView2_hc_spaceWidth, 2f);
      lineLength = ta.getDimension(R.styleable.HcLineView2_hc_lineLong, 2f);
      color = ta.getColor(R.styleable.HcLineView2_hc_lineColor, 0);
      // Only 0 selects horizontal in onDraw; every other value draws vertically.
      orientation = ta.getInt(R.styleable.HcLineView2_hc_lineOrientation, 0);
      ta.recycle();
   }

   public final HcLineView2 setColor(int color) {
      this.color = color;
      return this;
   }

   // Draws dashes from the center outward, first to the left, then to the right;
   // the dash at the center is split in half between both sides.
   public final void drawHorizontal(Canvas canvas) {
      float x = 0f;
      // The do-while draws at least one dash even when width is 0. With lineLength 10 and
      // spaceWidth 4, dashes run 0 to -5, then -9 to -19, then -23 to -33, stopping once x reaches
      // -width/2.
      do {
         float length = lineLength;
         if (x == 0f) {
            length /= 2;
         }
         canvas.drawLine(x, 0f, x - length, 0f, paint);
         // The center dash is only half long, so the step after it is half a dash plus the gap.
         x -= (x == 0f ? lineLength / 2 : lineLength) + spaceWidth;
      } while (x > -width / 2);
      float x2 = 0f;
      do {
         float length = lineLength;
         if (x2 == 0f) {
            length /= 2;
         }
         canvas.drawLine(x2, 0f, length + x2, 0f, paint);
         x2 += (x2 == 0f ? lineLength / 2 : lineLength) + spaceWidth;
      } while (x2 < width / 2);
   }

   // Draws dashes from the center outward, first upward, then downward;
   // the dash at the center is split in half between both sides.
   public final void drawVertical(Canvas canvas) {
      float y = 0f;
      do {
         float length = lineLength;
         if (y == 0f) {
            length /= 2;
         }
         canvas.drawLine(0f, y, 0f, y - length, paint);
         y -= (y == 0f ? lineLength / 2 : lineLength) + spaceWidth;
      } while (y > -height / 2);
      float y2 = 0f;
      do {
         float length = lineLength;
         if (y2 == 0f) {
            length /= 2;
         }
         canvas.drawLine(0f, y2, 0f, length + y2, paint);
         y2 += (y2 == 0f ? lineLength / 2 : lineLength) + spaceWidth;
      } while (y2 < height / 2);
   }

   @Override
   public void onDraw(Canvas canvas) {
      paint.setColor(color);
      paint.setStyle(Paint.Style.FILL);
      // The center becomes the origin, which the draw helpers assume when they start at 0.
      canvas.translate((float)(width / 2), (float)(height / 2));
      if (orientation == 0) {
         // The stroke is as thick as the whole view height, so each dash fills the view's
         // thickness.
         paint.setStrokeWidth((float)height);
         drawHorizontal(canvas);
      } else {
         paint.setStrokeWidth((float)width);
         drawVertical(canvas);
      }
      super.onDraw(canvas);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Only the size is kept and the measure mode is ignored, so wrap_content gets whatever size
      // the parent offers.
      width = MeasureSpec.getSize(widthMeasureSpec);
      height = MeasureSpec.getSize(heightMeasureSpec);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   public final void redraw() {
      invalidate();
   }
}
