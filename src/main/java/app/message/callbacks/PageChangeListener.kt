package app.message.callbacks

import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.message.ActivityAdDetails

/**
 * The endless banner: the first and last pages are copies, so landing on one jumps (MessageHandler 11)
 * to the real page it copies; the tip shows the real page number.
 */
class PageChangeListener(private val activity: ActivityAdDetails) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        val size = activity.list.size
        if (size <= 1) return
        val real = when (position) {
            0 -> size
            size + 1 -> 1
            else -> position
        }
        activity.findViewById<TextView>(R.id.dialog_ad_tip).text = "$real/$size"
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Once a swipe has settled on a copy, jump without animation: what 1 to the last real page, else to the first.
        if (state != ViewPager.SCROLL_STATE_IDLE || activity.list.size <= 1) return
        val current = activity.findViewById<ViewPager>(R.id.dialog_ad_vp).currentItem
        if (current == 0) activity.handler.sendEmptyMessage(1)
        else if (current == activity.fragments.size - 1) activity.handler.sendEmptyMessage(2)
    }
}
