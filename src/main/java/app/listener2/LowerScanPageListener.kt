package app.listener2

import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityWholeLowerScan

/**
 * Page listener of ActivityWholeLowerScan's four pages (code, sort, brand, customer): the selected
 * page's bottom tab and column headers are updated.
 */
class LowerScanPageListener(private val activity: ActivityWholeLowerScan) : ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        activity.currentTab = position
        activity.updateBottomTabs(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
