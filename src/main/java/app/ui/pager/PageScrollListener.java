/*
 * Supplies empty scroll callbacks so subclasses of this ViewPager listener need only implement
 * onPageSelected.
 */
package app.ui.pager;

import androidx.viewpager.widget.ViewPager;

public abstract class PageScrollListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
