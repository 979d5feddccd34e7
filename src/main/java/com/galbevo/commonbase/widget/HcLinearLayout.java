/*
 * A LinearLayout whose background is built in code from XML attributes: fill color, per-corner or
 * uniform radius, stroke, an optional gradient, and either a pressed-state fill or a ripple. The
 * constructor reads attributes and then calls applyBackground. The setters only change fields, so
 * refresh must run before a change shows. applyBackground builds a normal GradientDrawable and
 * wraps it in a RippleDrawable when hasRipple is set; otherwise it uses a StateListDrawable with
 * an optional pressed entry ahead of a catch-all entry. applyGradient replaces the normal
 * drawable's fill with gradient colors and an orientation taken from angle.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.LinearLayout;

import com.galbevo.commonbase.R;

import org.xmlpull.v1.XmlPullParserException;

public final class HcLinearLayout extends LinearLayout {
   public int solidColor;
   public int pressStrokeColor;
   public float radius;
   public float leftTopRadius;
   public float rightTopRadius;
   public float leftBottomRadius;
   public float rightBottomRadius;
   public float strokeWidth;
   public int strokeColor;
   /**
    * -1 marks a gradient color as unset. Opaque white is also -1 as an int, so a white value is
    * treated the same way.
    */
   public int startColor = -1;
   public int centerColor = -1;
   public int endColor = -1;
   public int angle;
   public boolean hasRipple;

  public HcLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      readAttributes(attrs);
      applyBackground();
   }

  public HcLinearLayout(Context context) {
      this(context, null, 0);
   }

  public HcLinearLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public final void readAttributes(AttributeSet attrs) {
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HcLinearLayout);
      // 0 means no fill color, so a fully transparent black counts as unset.
      solidColor = ta.getColor(R.styleable.HcLinearLayout_hc_soildColor, 0);
      radius = ta.getDimension(R.styleable.HcLinearLayout_hc_radius, 0);
      leftTopRadius = ta.getDimension(R.styleable.HcLinearLayout_hc_leftTopRadius, 0);
      rightTopRadius = ta.getDimension(R.styleable.HcLinearLayout_hc_rightTopRadius, 0);
      leftBottomRadius = ta.getDimension(R.styleable.HcLinearLayout_hc_leftBottomRadius, 0);
      rightBottomRadius = ta.getDimension(R.styleable.HcLinearLayout_hc_rightBottomRadius, 0);
      strokeWidth = ta.getDimension(R.styleable.HcLinearLayout_hc_strokeWidth, 0);
      strokeColor = ta.getColor(R.styleable.HcLinearLayout_hc_strokeColor, 0);
      pressStrokeColor = ta.getColor(R.styleable.HcLinearLayout_hc_pressStrokeColor, 0);
      startColor = ta.getColor(R.styleable.HcLinearLayout_hc_startColor, -1);
      centerColor = ta.getColor(R.styleable.HcLinearLayout_hc_centerColor, -1);
      endColor = ta.getColor(R.styleable.HcLinearLayout_hc_endColor, -1);
      angle = ta.getColor(R.styleable.HcLinearLayout_hc_angle, 0);
      hasRipple = ta.getBoolean(R.styleable.HcLinearLayout_hc_isHasRipple, false);
      ta.recycle();
   }

   public final void applyBackground() {
      StateListDrawable stateListDrawable = new StateListDrawable();
      GradientDrawable normalDrawable = new GradientDrawable();
      if (solidColor != 0) normalDrawable.setColor(solidColor);
      // The array holds an x and y radius per corner, in the order top-left, top-right,
      // bottom-right, bottom-left.
      normalDrawable.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
      // A nonzero uniform radius replaces the per-corner array set just above.
      if (radius != 0f) {
         normalDrawable.setCornerRadius(radius);
      }
      // The stroke is only added when a color is given, so a width alone draws nothing. The width
      // is truncated to whole pixels.
      if (strokeColor != 0) {
         normalDrawable.setStroke((int) strokeWidth, strokeColor);
      }

      // The pressed drawable repeats the normal shape and stroke, but its fill is
      // pressStrokeColor.
      if (pressStrokeColor != 0) {
         GradientDrawable pressDrawable = new GradientDrawable();
         pressDrawable.setColor(pressStrokeColor);
         pressDrawable.setCornerRadii(new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius});
         if (radius != 0f) {
            pressDrawable.setCornerRadius(radius);
         }
         if (strokeColor != 0) {
            pressDrawable.setStroke((int) strokeWidth, strokeColor);
         }
         // StateListDrawable uses the first entry that matches, so the pressed entry must be added
         // before the catch-all one.
         stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
      }
      // The gradient needs both ends set and is applied only to the normal drawable, so the
      // pressed fill stays solid.
      if (startColor != -1 && endColor != -1) {
         applyGradient(normalDrawable);
      }
      if (hasRipple) {
         // The fallback color is written into the field, so later refreshes reuse it. In this
         // branch the pressed drawable built above is not used.
         if(pressStrokeColor == 0) pressStrokeColor = getResources().getColor(R.color.common_click_color);
         setBackground(new RippleDrawable(ColorStateList.valueOf(pressStrokeColor), normalDrawable, null));
      } else {
         stateListDrawable.addState(StateSet.WILD_CARD, normalDrawable);
         setBackground(stateListDrawable);
      }
   }

   /**
    * Call this after any setter to rebuild the background from the current fields.
    */
   public final void refresh() {
      applyBackground();
   }

   public final GradientDrawable applyGradient(GradientDrawable drawable) {
      // A center color gives a three-stop gradient; without one only start and end are used.
      int[] colors = centerColor != -1 ? new int[]{startColor, centerColor, endColor} : new int[]{startColor, endColor};
      drawable.setColors(colors);
      // Java's % keeps the sign, so 360 is added back before a second %: 405 gives 45 and -90
      // gives 270.
      int normalizedAngle = ((angle % 360) + 360) % 360;
      // For example, 30 fails this check while 315 passes. sneakyThrow rethrows the checked
      // XmlPullParserException undeclared; the throw written in front of it is never reached and
      // only marks this path as ending.
      if (normalizedAngle % 45 != 0) {
         throw sneakyThrow(new XmlPullParserException("angle must be a multiple of 45"));
      }
      Orientation tempOrientation = Orientation.LEFT_RIGHT;
      // Angles run counterclockwise from left-to-right: 90 is bottom-to-top and 270 is
      // top-to-bottom. Every multiple of 45 from 0 to 315 has a case, so the LEFT_RIGHT default is
      // only a placeholder.
      switch (normalizedAngle) {
         case 0: {
            tempOrientation = Orientation.LEFT_RIGHT;
            break;
         }
         case 45: {
            tempOrientation =  Orientation.BL_TR;
            break;
         }
         case 90: {
            tempOrientation =  Orientation.BOTTOM_TOP;
            break;
         }
         case 135: {
            tempOrientation =  Orientation.BR_TL;
            break;
         }
         case 180: {
            tempOrientation =  Orientation.RIGHT_LEFT;
            break;
         }
         case 225: {
            tempOrientation =  Orientation.TR_BL;
            break;
         }
         case 270: {
            tempOrientation =  Orientation.TOP_BOTTOM;
            break;
         }
         case 315: {
            tempOrientation =  Orientation.TL_BR;
            break;
         }
      }
      drawable.setOrientation(tempOrientation);
      return drawable;
   }

   public final void setSolidColor(int solidColor) {
      this.solidColor = solidColor;
   }

   public final void setRadius(float radius) {
      this.radius = radius;
   }

   public final void setLeftTopRadius(float leftTopRadius) {
      this.leftTopRadius = leftTopRadius;
   }

   public final void setRightTopRadius(float rightTopRadius) {
      this.rightTopRadius = rightTopRadius;
   }

   public final void setLeftBottomRadius(float leftBottomRadius) {
      this.leftBottomRadius = leftBottomRadius;
   }

   public final void setRightBottomRadius(float rightBottomRadius) {
      this.rightBottomRadius = rightBottomRadius;
   }

   public final void setStrokeWidth(float strokeWidth) {
      this.strokeWidth = strokeWidth;
   }

   public final void setStrokeColor(int strokeColor) {
      this.strokeColor = strokeColor;
   }

   /**
    * This writes pressStrokeColor, which serves as both the pressed fill and the ripple color.
    */
   public final void setPressSolidColor(int pressSolidColor) {
      this.pressStrokeColor = pressSolidColor;
   }

   /**
    * Setting either end back to -1 turns the gradient off at the next refresh.
    */
   public final void setStartColor(int startColor) {
      this.startColor = startColor;
   }

   public final void setEndColor(int endColor) {
      this.endColor = endColor;
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Because of generic erasure the cast to T is not checked at run time, so the original
      // throwable propagates unchanged.
      throw (T) thrown;
   }

}
