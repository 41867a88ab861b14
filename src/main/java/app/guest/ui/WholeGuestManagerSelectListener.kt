/*
 * Handles the second set of clicks on the whole-guest manager screen, also chosen by action code.
 * It selects the remaining time ranges, opens account details or two more list types, and reloads
 * stats. It also confirms a custom date range or opens the picker for one.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestAccountDetails
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestManager

class WholeGuestManagerSelectListener(
    val manager: ActivityWholeGuestManager,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            // Actions 0, 1 and 2 select ranges 0, 2 and 4, filling the gaps left by the click
            // listener's 1 and 3.
            0 -> manager.selectTimeRange(0)
            1 -> manager.selectTimeRange(2)
            2 -> manager.selectTimeRange(4)
            3 -> manager.startActivity(Intent(manager.context, ActivityWholeGuestAccountDetails::class.java))
            4 -> {
                val intent = Intent(manager.context, ActivityWholeGuestList::class.java)
                intent.putExtra("type", 2)
                intent.putExtra("ds", manager.startDate)
                intent.putExtra("de", manager.endDate)
                manager.startActivity(intent)
            }
            5 -> {
                val intent = Intent(manager.context, ActivityWholeGuestList::class.java)
                intent.putExtra("type", 4)
                intent.putExtra("ds", manager.startDate)
                intent.putExtra("de", manager.endDate)
                manager.startActivity(intent)
            }
            6 -> manager.loadStats(false)
            7 -> {
                manager.findViewById<TextView>(R.id.headTime_t1)!!.isSelected = false
                manager.findViewById<TextView>(R.id.headTime_t2)!!.isSelected = false
                manager.findViewById<TextView>(R.id.headTime_t3)!!.isSelected = false
                manager.findViewById<TextView>(R.id.headTime_t4)!!.isSelected = false
                // Only the fifth header tab ends up selected, so the custom range shows as its own
                // tab.
                manager.findViewById<TextView>(R.id.headTime_t5)!!.isSelected = true
                manager.timeDialog!!.dismiss()
                // The dialog dates are copied after dismiss; either being null throws here.
                // loadStats runs last, so it reads the newly set range.
                manager.startDate = manager.dialogStartDate!!
                manager.endDate = manager.dialogEndDate!!
                manager.loadStats(false)
            }
            else -> {
                // Unlisted actions open the date picker with 1, where the click listener's
                // fallback passes 0.
                manager.showDatePicker(1)
            }
        }
    }
}
