package app.guest.ui

import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails

/**
 * Page listener of ActivityGuestDetails' three pages: the selected page's tab is highlighted and
 * the share button follows it.
 */
class PageChangeListener(private val details: ActivityGuestDetails) : ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        details.updateTabSelection(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
