/*
 * Keeps the VIP details tab bar in step with swiping. When the ViewPager selects a page, its
 * position goes to selectTab, and scroll progress and state changes are ignored.
 */
package app.vip.listener;

import androidx.viewpager.widget.ViewPager;

import cn.nornefen.yunsung.activity.vip.ActivityVipDetails;

public final class VipDetailsPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ActivityVipDetails details;

    public VipDetailsPageChangeListener(ActivityVipDetails details) {
        this.details = details;
    }

    @Override
    public final void onPageSelected(int position) {
        details.selectTab(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) { }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
}
