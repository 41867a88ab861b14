/*
 * Handles taps on rows of the activity's roleAdapter list, passing 34 to every helper. A row tap
 * expands or collapses the row. A toggle flips the child flag between "1" and "0" and hands the
 * row to the activity's flag helpers before a full redraw.
 */
package app.clickhandler

import app.staff.RoleCheckAdapter
import cn.nornefen.yunsung.activity.staff.ActivitySelectStaffRoleChange

class RoleChildItemListener(private val activity: ActivitySelectStaffRoleChange) : RoleCheckAdapter.CheckListener {

    override fun onSelect(position: Int) {
        val list = activity.roleAdapter!!
        val item = list.items[position]
        if (item.isExpand)
            ActivitySelectStaffRoleChange.collapseEntity(activity, item, 34)
        else
            ActivitySelectStaffRoleChange.expandEntity(activity, item, position, 34)
    }

    override fun onToggle(position: Int) {
        val list = activity.roleAdapter!!
        val item = list.items[position]
        // Only the exact string "1" counts as checked; every other value is turned into "1".
        if (item.child == "1") {
            item.child = "0"
            activity.setChildFlagOff(item, 34)
            // The flag is written before these calls, so the helpers see the new value.
            activity.updateParentFlag(item, 34)
        } else {
            item.child = "1"
            activity.markParentsChecked(item, 34)
            activity.setChildFlagOn(item, 34)
        }
        list.notifyDataSetChanged()
    }
}
