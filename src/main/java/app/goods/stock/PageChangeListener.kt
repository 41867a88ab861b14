package app.goods.stock

import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

/**
 * Keeps the stock screen's current tab and tab buttons in step with the pager.
 */
class PageChangeListener(val manager: ActivityStockManager) : ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        manager.currentIndex = position
        manager.updateTabState(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
