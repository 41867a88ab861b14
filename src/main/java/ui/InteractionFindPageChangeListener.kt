package ui

import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.activity.interactionFind.ActivityInteractionFind

/** Highlights the header of the page ActivityInteractionFind's pager moved to. */
class InteractionFindPageChangeListener(private val activity: ActivityInteractionFind) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) = activity.selectTab(position)
}
