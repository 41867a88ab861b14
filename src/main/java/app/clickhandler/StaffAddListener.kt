/*
 * Receives keyboard and row events from the staff-add screen and its StaffRoleAdapter. Role rows
 * map to roles by position - 8 - extraNames.size, and extra-name rows map by position - 7.
 * Handlers that open another screen first store the role index in activity.currentPos, then start
 * it for result with code 434, 112 or 222. Insert and remove handlers notify the changed row, then
 * rebind every row from it to the end, because later rows shift.
 */
package app.clickhandler

import android.content.Intent
import app.runners.UiTask
import app.staff.StaffRoleAdapter
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
import cn.nornefen.yunsung.activity.staff.ActivitySelectStaffRoleChange
import cn.nornefen.yunsung.activity.staff.ActivityStaffAdd
import cn.nornefen.yunsung.entity.RoleEntity

class StaffAddListener(
    private val activity: ActivityStaffAdd
) : ActivityBase3.SoftKeyBoardListener, StaffRoleAdapter.StaffActionListener {

    override fun onKeyboardShow() {
        // UiTask with 15 runs on the UI thread at once.
        activity.runOnUiThread(UiTask(15, activity))
    }

    override fun onKeyboardHide() {
        // On hide, message 1 is posted to the activity handler after 400 ms rather than at once.
        activity.handler.sendEmptyMessageDelayed(1, 400L)
    }

    override fun onDataChanged() {
        activity.refreshSureButton()
    }

    override fun onRemoveItem(position: Int) {
        val adapter = activity.adapter!!
        // A blank RoleEntity is appended to the end of roles, while the insert is reported at
        // position.
        adapter.roles.add(RoleEntity())
        adapter.notifyItemInserted(position)
        // until excludes itemCount, so rows from position through the last one are rebound.
        for (p in position until adapter.itemCount) {
            adapter.notifyItemChanged(p)
        }
    }

    override fun onSubRoleClick(position: Int) {
        val adapter = activity.adapter!!
        // Names and values are appended in pairs, which keeps the two lists the same length for
        // onDeleteRole's removal by one index.
        adapter.extraNames.add("")
        adapter.extraValues.add("")
        adapter.notifyItemInserted(position)
        for (p in position until adapter.itemCount) {
            adapter.notifyItemChanged(p)
        }
    }

    override fun onStoreClick(position: Int) {
        // role rows follow 8 fixed rows and the extra name rows
        activity.currentPos = position - 8 - activity.adapter!!.extraNames.size
        val intent = Intent(activity.context, ActivitySelectStore::class.java)
        val adapter = activity.adapter!!
        // The picked role's st value goes to the store picker under "data", with request code 434.
        intent.putExtra("data", adapter.roles[position - 8 - adapter.extraNames.size].st)
        activity.startActivityForResult(intent, 434)
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    override fun onStatusChanged(position: Int) {
        activity.currentPos = position - 8 - activity.adapter!!.extraNames.size
        val adapter = activity.adapter!!
        // currentPos was set on the line above, so the !! cannot fail here.
        val role = adapter.roles[activity.currentPos!!]
        val intent = Intent(activity.context, ActivitySelectStaffRoleChange::class.java)
        intent.putExtra("data", role)
        // The role, its subRole and its addRole go to the role change screen, with request code
        // 112.
        intent.putExtra("sub", role.subRole)
        intent.putExtra("add", role.addRole)
        activity.startActivityForResult(intent, 112)
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    override fun onDeleteRole(position: Int) {
        val adapter = activity.adapter!!
        // extra name rows start at row 7
        adapter.extraValues.removeAt(position - 7)
        adapter.extraNames.removeAt(position - 7)
        adapter.notifyItemRemoved(position)
        for (p in position until adapter.itemCount) {
            adapter.notifyItemChanged(p)
        }
        // Removing a name row can change what the confirm button should show, so it is refreshed
        // last.
        activity.refreshSureButton()
    }

    override fun onAddRoleClick(position: Int) {
        val adapter = activity.adapter!!
        activity.currentPos = position - 8 - adapter.extraNames.size
        val stRole = adapter.roles[activity.currentPos!!].stRole
        val intent = Intent(activity.context, ActivityRoleManager::class.java)
        // Type 37 and the role's stRole go to the role manager, with request code 222.
        intent.putExtra("type", 37)
        intent.putExtra("data", stRole)
        activity.startActivityForResult(intent, 222)
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    override fun onSelectRole(position: Int) {
        val adapter = activity.adapter!!
        // Uses the same offset as the other role handlers; for example, with 1 extra name, row 10
        // removes roles[1].
        adapter.roles.removeAt(position - 8 - adapter.extraNames.size)
        adapter.notifyItemRemoved(position)
        for (p in position until adapter.itemCount) {
            adapter.notifyItemChanged(p)
        }
    }
}
