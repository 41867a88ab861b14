/*
 * Reacts to row events from the partner-add form's StaffFormAdapter and to soft keyboard changes.
 * Column rows map to list index pos - 7 in both firstColumn and secondColumn, and role rows map to
 * pos - 8 - firstColumn.size in roles. Handlers that open another screen first store the role
 * index in currentPos, so the activity can apply the result that comes back under request code
 * 434, 222 or 112.
 */
package app.clickhandler

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.staff.StaffFormAdapter
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.coupon.ActivitySelectStores
import cn.nornefen.yunsung.activity.staff.ActivityPartnerAdd
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
import cn.nornefen.yunsung.activity.staff.ActivitySelectStaffRoleChange

class PartnerRoleListener(private val activity: ActivityPartnerAdd) : StaffFormAdapter.RoleActionListener,
    ActivityBase3.SoftKeyBoardListener {
    override fun onRoleSelected(pos: Int) {
        // With firstColumn holding 2 entries, adapter position 12 maps to roles index 12 - 8 - 2 =
        // 2.
        activity.adapter!!.roles.removeAt(pos - 8 - activity.adapter!!.firstColumn.size)
        activity.adapter!!.notifyItemRemoved(pos)
        // Every later row's index shifts after the removal, so each one is rebound and recomputes
        // its position-based index.
        for (i in pos until activity.adapter!!.itemCount)
            activity.adapter!!.notifyItemChanged(i)
    }

    override fun onKeyboardHide() {
        activity.handler.sendEmptyMessageDelayed(1, 400)
    }

    override fun onRoleDeleted(pos: Int) {
        // Records which role the request-434 result belongs to.
        activity.currentPos = pos - 8 - activity.adapter!!.firstColumn.size
        val stIntent = Intent(activity.context, ActivitySelectStores::class.java)
        stIntent.putExtra("data", activity.adapter!!.roles[pos - 8 - activity.adapter!!.firstColumn.size].stList)
        activity.startActivityForResult(stIntent, 434)
    }

    override fun onInfoChanged() {
        activity.refreshSureButton()
    }

    override fun onRoleAdded(pos: Int) {
        // Position 9 removes index 2 from both columns, which keeps the two lists the same length.
        activity.adapter!!.secondColumn.removeAt(pos - 7)
        activity.adapter!!.firstColumn.removeAt(pos - 7)
        activity.adapter!!.notifyItemRemoved(pos)
        for (i in pos until activity.adapter!!.itemCount)
            activity.adapter!!.notifyItemChanged(i)
        activity.refreshSureButton()
    }

    override fun onStatusChanged(pos: Int) {
        activity.currentPos = pos - 8 - activity.adapter!!.firstColumn.size
        // The role's stRole is sent to the role manager along with type 37.
        val role = activity.adapter!!.roles[activity.currentPos!!].stRole
        val roleIntent = Intent(activity.context, ActivityRoleManager::class.java)
        roleIntent.putExtra("type", 37)
        roleIntent.putExtra("data", role)
        activity.startActivityForResult(roleIntent, 222)
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    override fun onStoreSelected(pos: Int) {
        activity.currentPos = pos - 8 - activity.adapter!!.firstColumn.size
        val role = activity.adapter!!.roles[activity.currentPos!!]
        val stIntent = Intent(activity.context, ActivitySelectStaffRoleChange::class.java)
        stIntent.putExtra("data", role)
        stIntent.putExtra("sub", role.subRole)
        stIntent.putExtra("add", role.addRole)
        activity.startActivityForResult(stIntent, 112)
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    override fun onRoleChanged(pos: Int) {
        // Both columns grow by an empty entry together, which keeps them equal in length as the
        // new row appears at pos.
        activity.adapter!!.firstColumn.add("")
        activity.adapter!!.secondColumn.add("")
        activity.adapter!!.notifyItemInserted(pos)
        for (i in pos until activity.adapter!!.itemCount)
            activity.adapter!!.notifyItemChanged(i)
    }

    override fun onKeyboardShow() {
        activity.findViewById<TextView>(cn.nornefen.yunsung.R.id.staffAdd_sure).visibility = View.GONE
    }
}
