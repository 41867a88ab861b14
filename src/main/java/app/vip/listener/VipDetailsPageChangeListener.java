package app.vip.listener;

import androidx.viewpager.widget.ViewPager;

import cn.nornefen.yunsung.activity.vip.ActivityVipDetails;

/**
 * Keeps the activity's tab selection in step with the ViewPager.
 */
public final class VipDetailsPageChangeListener implements ViewPager.j_2 {
    public final ActivityVipDetails details;

    public VipDetailsPageChangeListener(ActivityVipDetails details) {
        this.details = details;
    }

    @Override
    public final void b(int position) {
        // Only this callback acts; the other two are left empty.
        details.selectTab(position);
    }

    @Override
    public final void a(int state) { }

    @Override
    public final void c(int position, float positionOffset) { }
}
