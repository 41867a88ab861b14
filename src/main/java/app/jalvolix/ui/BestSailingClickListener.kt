/*
 * Dispatches clicks in ActivityBestSailing by callPosition: going back, preset date ranges,
 * setting rangeType to 2 and announcing it, switching the pager to page 0 with its tab highlight,
 * and opening the group or sort selectors. BestSailingTabListener covers the mirror actions, so
 * together the two give both pager pages and rangeType values 1 to 3.
 */
package app.jalvolix.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectSort
import cn.nornefen.yunsung.activity.jalvolix.ActivityBestSailing

/** Click handler shared by several views of [ActivityBestSailing]; [callPosition] picks the action. */
class BestSailingClickListener(
    val act: ActivityBestSailing,
    val callPosition: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(callPosition) {
            0 -> act.onBackPressed()
            1 -> act.selectDateRange(6)
            2 -> {
                // rangeType is updated before both broadcasts are sent, and the same value 2 goes
                // to sendRefreshBroadcast. The extra "bestsale" intent is a bare action broadcast
                // with no extras.
                act.rangeType = 2
                act.sendRefreshBroadcast(2)
                act.sendBroadcast(Intent("bestsale"))
            }
            3 -> {
                // Does nothing if page 0 is already showing. Otherwise b1 is highlighted, b2
                // cleared and the pager moved, so the tab highlight stays in step with the page.
                if ((act.findCachedView(YunsungR.id.bestSale_vp) as ViewPager).currentItem != 0) {
                    (act.findCachedView(YunsungR.id.b1) as TextView).isSelected = true
                    (act.findCachedView(YunsungR.id.b2) as TextView).isSelected = false
                    (act.findCachedView(YunsungR.id.bestSale_vp) as ViewPager).currentItem = 0
                }
            }
            4 ->{
                val intent = Intent(act.context, ActivitySelectGroup::class.java)
                intent.putExtra("data", act.groupFilter)
                intent.putExtra("addAll", true)
                act.startActivityForResult(intent, 222)
                act.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            5 -> {
                val intent = Intent(act.context, ActivitySelectSort::class.java)
                intent.putExtra("t", "TopSort")
                intent.putExtra("addAll", true)
                intent.putExtra("data", act.sortFilter)
                // Unlike the group selector, no custom transition is applied after starting the
                // sort selector.
                act.startActivityForResult(intent, 557)
            }
            6 -> act.selectDateRange(2)
            else -> act.selectDateRange(4)
        }
    }
}
