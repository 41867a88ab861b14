/*
 * Turns a click on one of ActivityAutoRecommend's views into a single action, fixed by
 * callPosition at construction. The actions are dismissing the time dialog, opening the date
 * picker, going back, applying a preset date range, opening the store selector, or moving the
 * pager to its second page.
 */
package app.jalvolix.ui

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.jalvolix.ActivityAutoRecommend

/** Click handler shared by several views of [ActivityAutoRecommend]; [callPosition] picks the action. */
class AutoRecommendClickListener(
    val act: ActivityAutoRecommend,
    val callPosition: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(callPosition) {
            // Throws if timeDialog is null, so this position only works while the dialog exists.
            0 -> act.timeDialog!!.dismiss()
            1 -> act.showDatePicker(0)
            2 -> act.onBackPressed()
            3 -> act.selectDateRange(0)
            4 -> act.selectDateRange(2)
            5 -> act.selectDateRange(4)
            6->{
                val intent = Intent(act.context, ActivitySelectStore::class.java)
                intent.putExtra("data", act.selectedStore)
                intent.putExtra("addAll", true)
                // The selection comes back through onActivityResult under request code 434.
                act.startActivityForResult(intent, 434)
                act.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            else -> {
                // Any position other than 0 to 6 lands here.
                act.findViewById<ViewPager>(YunsungR.id.acm_vp).currentItem = 1
            }
        }
    }
}
