package app.listeners;

import androidx.viewpager.widget.ViewPager;

import cn.nornefen.yunsung.activity.yuncang.ActivityWholeYcSale;

/**
 * Passes the index it receives in b straight to selectTab on the sale activity. The c and a
 * callbacks do nothing.
 */
public final class WholeYcSalePageListener implements ViewPager.j_2 {
    public final ActivityWholeYcSale sale;

    @Override
    public final void c(int i10, float f10) {
    }

    @Override
    public final void a(int i10) {
    }

    @Override
    public final void b(int i10) {
        sale.selectTab(i10);
    }

    public WholeYcSalePageListener(ActivityWholeYcSale activityWholeYcSale) {
        this.sale = activityWholeYcSale;
    }
}
