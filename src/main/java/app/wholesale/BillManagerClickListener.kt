/*
 * One click listener serves several controls of the wholesale bill manager, and the actionId fixed
 * at construction picks the action. Id 0 opens the guest picker for request code 506 with addAll
 * and type 1, 1 reloads the first page and 2 goes back. Ids 3 to 5 pick date ranges 0, 2 and 4, 6
 * closes the time dialog, and any other id opens the date picker.
 */
package app.wholesale

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGuest

class BillManagerClickListener(private val manager: ActivityWholeBillManager, private val actionId: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                val intent = Intent(manager.context, ActivityWholeSelectGuest::class.java)
                intent.putExtra("addAll", true)
                intent.putExtra("type", 1)
                manager.startActivityForResult(intent, 506)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> {
                manager.reloadFirstPage()
            }
            2 -> {
                manager.onBackPressed()
            }
            3 -> {
                manager.selectDateRange(0)
            }
            4 -> {
                manager.selectDateRange(2)
            }
            5 -> {
                manager.selectDateRange(4)
            }
            6 -> {
                manager.timeDialog!!.dismiss()
            }
            else -> {
                manager.showDatePicker(0)
            }
        }
    }
}
