package app.clickhandler

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
import cn.nornefen.yunsung.activity.staff.ActivityRoleNew

/**
 * Action 0 goes back, 1 picks a parent role, 2 turns the cost option on; any other value turns the
 * supplier option on.
 */
class RoleNewClickListener(private val activity: ActivityRoleNew, private val action: Int) : View.OnClickListener {

    companion object {
        private const val DEFAULT_TYPE              = 0
        private const val REPLACE_ROLE_POSITION     = DEFAULT_TYPE + 1
        private const val COST_OPEN                 = REPLACE_ROLE_POSITION + 1
    }

    override fun onClick(v: View) {
        when (action) {
            DEFAULT_TYPE -> {
                activity.onBackPressed()
            }
            REPLACE_ROLE_POSITION -> {
                Intent(activity.context, ActivityRoleManager::class.java).apply {
                    putExtra("data", activity.parentRole)
                    // Type 36 is the value RoleListItemListener treats as pick-and-return, so a
                    // role tapped there comes back here under request code 222.
                    putExtra("type", 36)
                }.let {
                    activity.startActivityForResult(it, 222)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            COST_OPEN -> {
                // Passes 1; RoleSaveClickListener's COST_OPTION passes 0 for the same setting.
                activity.setCostOption(1)
            }
            else -> {
                activity.setSupplierOption(1)
            }
        }
    }
}
