/*
 * Forwards ViewPager events to the sale screen. Selecting a page selects the tab with the same
 * index, and each change of scroll state posts the drag-button task with argument 0 to the UI
 * thread.
 */
package app.wholesale;

import androidx.viewpager.widget.ViewPager;

import cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale;

public final class SalePageChangeListener implements ViewPager.OnPageChangeListener {

    public final ActivitySale sale;

    public SalePageChangeListener(ActivitySale sale) {
        this.sale = sale;
    }

    @Override
    public final void onPageScrolled(int i, float v, int px) {
    }

    @Override
    public final void onPageSelected(int i) {
        this.sale.selectTab(i);
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // This fires for every state change, so the task can run several times during one swipe.
        this.sale.runOnUiThread(new DelayedDragButtonTask(this.sale, 0));
    }
}
