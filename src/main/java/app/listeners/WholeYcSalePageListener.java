/*
 * A ViewPager listener that forwards only page selection to ActivityWholeYcSale.selectTab, passing
 * the zero-based position; scrolling and scroll-state events are ignored.
 */
package app.listeners;

import androidx.viewpager.widget.ViewPager;

import cn.nornefen.yunsung.activity.yuncang.ActivityWholeYcSale;

public final class WholeYcSalePageListener implements ViewPager.OnPageChangeListener {
    public final ActivityWholeYcSale sale;

    @Override
    public final void onPageScrolled(int i10, float f10, int px) {
    }

    @Override
    public final void onPageScrollStateChanged(int i10) {
    }

    @Override
    public final void onPageSelected(int i10) {
        // For example, moving to the third page calls selectTab(2).
        sale.selectTab(i10);
    }

    public WholeYcSalePageListener(ActivityWholeYcSale activityWholeYcSale) {
        this.sale = activityWholeYcSale;
    }
}
