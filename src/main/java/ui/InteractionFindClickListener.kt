package ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.interactionFind.ActivityInteractionFind

/** ActivityInteractionFind's clicks: 0 the back arrow, 1 the second header (shows the second page). */
class InteractionFindClickListener(private val activity: ActivityInteractionFind, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.onBackPressed()
            1 -> activity.findViewById<ViewPager>(R.id.interactionFind_vp).currentItem = 1
        }
    }
}
