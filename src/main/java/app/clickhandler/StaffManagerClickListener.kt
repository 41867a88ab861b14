/*
 * Dispatches staff-manager clicks by action code. Code 0 leaves the screen, and 1 resets counter
 * and reloads staff. Code 2 opens a store picker with "addAll" under request 434. Codes 3 and 4
 * set the status filter and reload the first page, and any other code opens the partner-add
 * screen.
 */
package app.clickhandler

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.staff.ActivityPartnerAdd
import cn.nornefen.yunsung.activity.staff.ActivityStaffManager

class StaffManagerClickListener(private val activity: ActivityStaffManager, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> {
                activity.counter = 0
                activity.loadVips(false, false)
            }
            2 -> {
                val stIntent = Intent(activity.context, ActivitySelectStore::class.java)
                stIntent.putExtra("addAll", true)
                activity.startActivityForResult(stIntent, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> {
                activity.filterPicker!!.dismiss()
                // Code 3 clears status to an empty string, while code 4 sets "Forbidden", the same
                // value StaffEditClickListener2 puts on a status tag.
                activity.status = ""
                activity.reloadFirstPage()
            }
            4 -> {
                activity.filterPicker!!.dismiss()
                activity.status = "Forbidden"
                activity.reloadFirstPage()
            }
            else -> {
                activity.staffGroupPicker!!.dismiss()
                // ActivityPartnerAdd sets result code 1 after a successful add (see
                // PartnerAddCallback), which returns here under request 111.
                activity.startActivityForResult(Intent(activity.context, ActivityPartnerAdd::class.java), 111)
            }
        }
    }
}
