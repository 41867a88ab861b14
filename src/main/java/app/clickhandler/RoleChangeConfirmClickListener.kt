/*
 * Click handler whose type picks the action. Type 0 asks the activity to load roles. Any other
 * type stores allMyRoles as removedRoles and allRoles as addedRoles in StaffRoleCache, then sets
 * result 1 and closes.
 */
package app.clickhandler

import android.view.View
import cn.nornefen.yunsung.activity.staff.ActivitySelectStaffRoleChange

class RoleChangeConfirmClickListener(
    private val activity: ActivitySelectStaffRoleChange,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> activity.loadRoles()
            else -> {
                StaffRoleCache.removedRoles = activity.allMyRoles
                StaffRoleCache.addedRoles = activity.allRoles
                activity.setResult(1)
                activity.onBackPressed()
            }
        }
    }
}
