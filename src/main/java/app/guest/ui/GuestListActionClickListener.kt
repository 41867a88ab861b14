/*
 * Handles clicks on the wholesale guest list page: opening the store picker, choosing time
 * presets, searching and confirming a custom date range. The confirm branch marks only the fifth
 * time tab as selected, copies the picked start and end texts into the query dates, sets type to 0
 * and reloads the list. Any code without its own branch opens the date picker with 1.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestList
import cn.nornefen.yunsung.R as YsR

class GuestListActionClickListener(private val activity: ActivityWholeGuestList, private val action: Int): View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // shop selector
            0 -> {
                // The current store and addAll=true are passed to the picker, whose result comes
                // back under request code 434.
                val intent = Intent(activity.context, ActivitySelectStore::class.java)
                intent.putExtra("data", activity.store)
                intent.putExtra("addAll", true)
                activity.startActivityForResult(intent, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> activity.selectTimeRange(1)
            2 -> activity.selectTimeRange(3)
            // search
            3 -> activity.requestList(false, false, true)
            4 -> {
                // Only one of the five time tabs is left selected, so the custom range shows as
                // the active choice.
                activity.findViewById<TextView>(YsR.id.headTime_t1).isSelected = false
                activity.findViewById<TextView>(YsR.id.headTime_t2).isSelected = false
                activity.findViewById<TextView>(YsR.id.headTime_t3).isSelected = false
                activity.findViewById<TextView>(YsR.id.headTime_t4).isSelected = false
                activity.findViewById<TextView>(YsR.id.headTime_t5).isSelected = true
                activity.timeDialog!!.dismiss()
                // startDateText and endDateText must be set by the date picker before confirm is
                // pressed, otherwise the !! throws.
                activity.startDate = activity.startDateText!!
                activity.endDate = activity.endDateText!!
                activity.type = 0
                activity.requestList(false, false, true)
            }
            else -> activity.showDatePicker(1)
        }
    }
}
