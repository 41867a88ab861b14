/*
 * Dispatches the second set of ActivityBestSailing clicks by callPosition. The actions are preset
 * date ranges, setting rangeType to 1 or 3 with the same refresh and "bestsale" broadcasts, moving
 * the pager to page 1 with its tab highlight, and opening the store selector.
 */
package app.jalvolix.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.jalvolix.ActivityBestSailing

/** Second click handler of [ActivityBestSailing]; [callPosition] picks the action. */
class BestSailingTabListener(
    val act: ActivityBestSailing,
    val callPosition: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(callPosition) {
            0 -> act.selectDateRange(5)
            1 -> {
                // Positions 1 and 2 differ only in the rangeType value, which is both stored and
                // passed to sendRefreshBroadcast.
                act.rangeType = 1
                act.sendRefreshBroadcast(1)
                act.sendBroadcast(Intent("bestsale"))
            }
            2 -> {
                act.rangeType = 3
                act.sendRefreshBroadcast(3)
                act.sendBroadcast(Intent("bestsale"))
            }
            3 -> {
                // Mirror of the page-0 switch: skipped if page 1 is showing, otherwise b2 becomes
                // the highlighted tab.
                if ((act.findCachedView(YunsungR.id.bestSale_vp) as ViewPager).currentItem != 1) {
                    (act.findCachedView(YunsungR.id.b1) as TextView).isSelected = false
                    (act.findCachedView(YunsungR.id.b2) as TextView).isSelected = true
                    (act.findCachedView(YunsungR.id.bestSale_vp) as ViewPager).currentItem = 1
                }
            }
            4 ->{
                val intent = Intent(act.context, ActivitySelectStore::class.java)
                intent.putExtra("data", act.storeFilter)
                intent.putExtra("addAll", true)
                // Request code 434 is the same one AutoRecommendClickListener uses for the store
                // selector.
                act.startActivityForResult(intent, 434)
                act.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            5 -> act.selectDateRange(1)
            else -> act.selectDateRange(3)
        }
    }
}
