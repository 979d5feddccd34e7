/*
 * Gates both touch paths on one flag: with canScroll false the pager neither intercepts nor
 * handles touches, while setCurrentItem still changes pages.
 */
package com.galbevo.auth.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off, so pages change only from code.
 */
public class AuthViewPager extends ViewPager {
    private boolean canScroll = true;

    public AuthViewPager(Context context) {
        super(context);
    }

    public AuthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves a drag to the child views instead of starting a swipe.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With the flag off, touches that reach the pager itself are reported unhandled.
        return canScroll && super.onTouchEvent(ev);
    }
}
