/*
 * Only a settled page selection moves the tab, with the page index passed to selectTab unchanged.
 * Scroll progress and scroll state changes are ignored.
 */
package app.jalvolix.ui

import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.activity.jalvolix.ActivityAutoRecommend

/** Swiping the smart-push pages selects the matching tab. */
class PageChangeListener(private val activity: ActivityAutoRecommend) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        activity.selectTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
