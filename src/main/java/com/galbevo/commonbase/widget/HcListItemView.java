/*
 * A settings-style row that inflates common_hc_list_item into itself and fills in an icon, left
 * and right text, a right image and a trailing arrow from XML attributes. The constructor must
 * read attributes, then inflate, then call updateViews, because updateViews looks up the inflated
 * children. Every child is found through findCachedView, which remembers findViewById results in
 * viewCache. The public setters change the views directly and leave the attribute fields
 * untouched.
 */
package com.galbevo.commonbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galbevo.commonbase.R;

import java.util.HashMap;

public final class HcListItemView extends RelativeLayout{
   public int iconRes;
   public String leftText;
   public String rightText;
   public int leftTextColor;
   public int rightTextColor;
   public int rightImageRes;
   public boolean arrowNeeded = true;
   /**
    * Lazily created map from a boxed view id to the child found for it.
    */
   public HashMap viewCache;

  public HcListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      readAttributes(attrs);
      LayoutInflater.from(context).inflate(R.layout.common_hc_list_item, this, true);
      updateViews();
   }

  public HcListItemView(Context context) {
      this(context, null, 0);
   }

  public HcListItemView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public final void updateViews() {
      // Each optional part is only made visible when its value is set; otherwise it keeps the
      // visibility defined in the layout.
      if (iconRes != 0) {
         ImageView ivIcon = (ImageView) findCachedView(R.id.ivIcon);
         ivIcon.setVisibility(View.VISIBLE);
         ((ImageView) findCachedView(R.id.ivIcon)).setImageResource(iconRes);
      }
      if (!TextUtils.isEmpty(leftText)) {
         TextView tvLeftTxt = (TextView) findCachedView(R.id.tvLeftTxt);
         tvLeftTxt.setVisibility(View.VISIBLE);
         TextView tvLeftTxt2 = (TextView) findCachedView(R.id.tvLeftTxt);
         tvLeftTxt2.setText(leftText);
      }

      if (!TextUtils.isEmpty(rightText)) {
         TextView tvRightTxt = (TextView) findCachedView(R.id.tvRightTxt);
         tvRightTxt.setVisibility(View.VISIBLE);
         TextView tvRightTxt2 = (TextView) findCachedView(R.id.tvRightTxt);
         tvRightTxt2.setText(rightText);
      }

      if (leftTextColor != 0) {
         ((TextView) findCachedView(R.id.tvLeftTxt)).setTextColor(leftTextColor);
      }

      if (rightTextColor != 0) {
         ((TextView) findCachedView(R.id.tvRightTxt)).setTextColor(rightTextColor);
      }

      // The right image hides the right text. Because this runs after the text steps, the image
      // wins when both are set.
      if (rightImageRes != 0) {
         ((ImageView) findCachedView(R.id.ivRight)).setImageResource(rightImageRes);
         ImageView ivRight = (ImageView) findCachedView(R.id.ivRight);
         ivRight.setVisibility(View.VISIBLE);
         TextView tvRightTxt3 = (TextView) findCachedView(R.id.tvRightTxt);
         tvRightTxt3.setVisibility(View.GONE);
      }

      View ivArrow;
      // The arrow is shown unless the attribute turns it off, since its default is true.
      if (arrowNeeded) {
         ivArrow = findCachedView(R.id.ivArrow);
         ivArrow.setVisibility(View.VISIBLE);
      } else {
         ivArrow = findCachedView(R.id.ivArrow);
         ivArrow.setVisibility(View.GONE);
      }

   }

   public final void readAttributes(AttributeSet attrs) {
      TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HcListItemView);
      iconRes = ta.getResourceId(R.styleable.HcListItemView_hc_iconSrc, 0);
      // getString yields null when the attribute is absent; TextUtils.isEmpty treats null as
      // empty.
      leftText = ta.getString(R.styleable.HcListItemView_hc_leftTxt);
      rightText = ta.getString(R.styleable.HcListItemView_hc_rightTxt);
      leftTextColor = ta.getColor(R.styleable.HcListItemView_hc_leftTxtColor, 0);
      rightTextColor = ta.getColor(R.styleable.HcListItemView_hc_rightTxtColor, 0);
      arrowNeeded = ta.getBoolean(R.styleable.HcListItemView_hc_isArrowNeed, true);
      rightImageRes = ta.getResourceId(R.styleable.HcListItemView_hc_rightImageRes, 0);
      ta.recycle();
   }

   /**
    * Only the view's visibility changes; the arrowNeeded field keeps its old value.
    */
   public final void setIsNeedArrow(boolean isNeenArrow) {
      ImageView ivArrow = (ImageView) findCachedView(R.id.ivArrow);
      ivArrow.setVisibility(isNeenArrow ? View.VISIBLE : View.GONE);
   }

   public final void setLeftText(String leftText) {
      // Null or empty text is ignored, so the previous text stays and this setter cannot clear it.
      if (!TextUtils.isEmpty(leftText)) {
         TextView tvLeftTxt = (TextView) findCachedView(R.id.tvLeftTxt);
         tvLeftTxt.setVisibility(View.VISIBLE);
         TextView tvLeftTxt2 = (TextView) findCachedView(R.id.tvLeftTxt);
         tvLeftTxt2.setText(leftText);
      }

   }

   public final void setRightText(String rightTxt) {
      if (!TextUtils.isEmpty(rightTxt)) {
         TextView tvRightTxt = (TextView) findCachedView(R.id.tvRightTxt);
         tvRightTxt.setVisibility(View.VISIBLE);
         TextView tvRightTxt2 = (TextView) findCachedView(R.id.tvRightTxt);
         tvRightTxt2.setText(rightTxt);
      }

   }

   public final void setLeftTextColor(int color) {
      ((TextView) findCachedView(R.id.tvLeftTxt)).setTextColor(color);
   }

   public final void setRightTextColor(int color) {
      ((TextView) findCachedView(R.id.tvRightTxt)).setTextColor(color);
   }

   // Looks a child view up by id once and caches it.
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }
      View view = (View) this.viewCache.get(id);
      // A missing child is stored as null, which reads back as a miss, so findViewById runs again
      // on every later call for that id.
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }
      return view;
   }
}
