/*
 * Click handler for the role change screen: type 0 closes it, and any other type asks the activity
 * to load its own roles.
 */
package app.clickhandler

import android.view.View
import cn.nornefen.yunsung.activity.staff.ActivitySelectStaffRoleChange

class RoleChangeNavClickListener(
    private val activity: ActivitySelectStaffRoleChange,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> activity.onBackPressed()
            else -> activity.loadMyRoles()
        }
    }
}
