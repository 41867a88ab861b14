/*
 * Handles role-manager clicks by action code: 0 leaves the screen, and every other code reloads
 * the role list through loadRoles(false).
 */
package app.clickhandler

import android.view.View
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager

class RoleManagerClickListener(private val activity: ActivityRoleManager, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            else -> activity.loadRoles(false)
        }
    }
}
