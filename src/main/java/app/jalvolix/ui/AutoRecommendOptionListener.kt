/*
 * Handles the remaining clicks of ActivityAutoRecommend, again chosen by callPosition. The actions
 * are confirming the dialog's date range, opening the date picker with 1, returning the pager to
 * its first page, applying the other preset ranges, and opening the sort or group selectors. Its
 * positions complement AutoRecommendClickListener, which moves the pager forward and opens the
 * store selector.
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
import cn.nornefen.yunsung.activity.jalvolix.ActivityAutoRecommend

/** Second click handler of [ActivityAutoRecommend]; [callPosition] picks the action. */
class AutoRecommendOptionListener(
    val act: ActivityAutoRecommend,
    val callPosition: Int
)  : View.OnClickListener {

    override fun onClick(view: View?) {
        when(callPosition) {
            0 -> {
                // Exactly one header time tab ends up selected: the fifth, matching the range
                // confirmed below.
                act.findViewById<TextView>(YunsungR.id.headTime_t1).isSelected = false
                act.findViewById<TextView>(YunsungR.id.headTime_t2).isSelected = false
                act.findViewById<TextView>(YunsungR.id.headTime_t3).isSelected = false
                act.findViewById<TextView>(YunsungR.id.headTime_t4).isSelected = false
                act.findViewById<TextView>(YunsungR.id.headTime_t5).isSelected = true
                // The displayed dates are copied into startDate and endDate only after the dialog
                // closes. Either display date being null throws, so both must already have been
                // picked. The refresh broadcast with 35 is sent only after both fields are
                // updated.
                act.timeDialog!!.dismiss()
                act.startDate = act.displayStartDate!!
                act.endDate = act.displayEndDate!!
                act.sendRefreshBroadcast(35)
            }
            1 -> act.showDatePicker(1)
            2 -> act.findViewById<ViewPager>(YunsungR.id.acm_vp).currentItem = 0
            3 -> act.selectDateRange(1)
            4 -> act.selectDateRange(3)
            5 -> {
                val intent = Intent(act.context, ActivitySelectSort::class.java)
                intent.putExtra("data", act.selectedSort)
                intent.putExtra("addAll", true)
                // Besides the current sort and the addAll flag, the sort selector gets a "t" extra
                // of "TopSort", which the group and store selectors do not receive.
                intent.putExtra("t", "TopSort")
                act.startActivityForResult(intent, 557)
                act.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            else -> {
                // Any position above 5 or below 0 opens the group selector with request code 222.
                val intent = Intent(act.context, ActivitySelectGroup::class.java)
                intent.putExtra("data", act.selectedGroup)
                intent.putExtra("addAll", true)
                act.startActivityForResult(intent, 222)
                act.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
        }
    }
}
