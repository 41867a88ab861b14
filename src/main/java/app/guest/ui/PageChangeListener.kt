package app.guest.ui

import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails

/**
 * Page listener of ActivityGuestDetails' three pages: the selected page becomes currentIndex, its tab is
 * highlighted and the share button follows it.
 */
class PageChangeListener(private val details: ActivityGuestDetails) : ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        details.currentIndex = position
        details.updateTabSelection(position)
        // type 35: the shown page loads on its first visit (the pages miss onCreate's first broadcast)
        details.sendTypeBroadcast(35)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
