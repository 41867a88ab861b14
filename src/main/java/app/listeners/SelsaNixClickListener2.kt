/*
 * Handles clicks on the ActivityYcSelsaNix header, picked by the action code. 0 broadcasts
 * "wholeRefresh", 1 to 3 call updateDateRange with 0, 2 and 4, 4 opens group selection (with
 * "addAll" and the current group, request code 222), and 5 moves the pager to its second page. 6
 * applies a custom date range, and any other value opens date picker 1.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.yuncang.ActivityYcSelsaNix

class SelsaNixClickListener2(private val activity: ActivityYcSelsaNix, private val action: Int) : View.OnClickListener {

	override fun onClick(v: View) {
		when (action) {
			0 -> activity.sendBroadcast(Intent("wholeRefresh"))
			1 -> activity.updateDateRange(0)
			2 -> activity.updateDateRange(2)
			3 -> activity.updateDateRange(4)
			4 -> {
				val intent = Intent(activity.context, ActivitySelectGroup::class.java)
				intent.putExtra("addAll", true)
				intent.putExtra("data", activity.selectedGoodsGroup)
				activity.startActivityForResult(intent, 222)
			}
			5 -> activity.findViewById<ViewPager>(R.id.selsaNix_vp).currentItem = 1
			6 -> {
				// For the custom range, only the fifth time tab stays selected and the dialog is
				// closed. startDateText and endDateText must be set by this point. The dates are
				// copied into startDate and endDate before the refresh broadcast is sent.
				activity.findViewById<TextView>(R.id.headTime_t1).isSelected = false
				activity.findViewById<TextView>(R.id.headTime_t2).isSelected = false
				activity.findViewById<TextView>(R.id.headTime_t3).isSelected = false
				activity.findViewById<TextView>(R.id.headTime_t4).isSelected = false
				activity.findViewById<TextView>(R.id.headTime_t5).isSelected = true
				activity.timeDialog!!.dismiss()
				activity.startDate = activity.startDateText!!
				activity.endDate = activity.endDateText!!
				activity.sendRefreshBroadcast()
			}
			else -> activity.showDatePicker(1)
		}
	}

}
