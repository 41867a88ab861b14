/*
 * Handles taps on rows of the activity's myAdapter list. A row tap expands or collapses that row
 * through the activity's static helpers. A toggle flips the row's child flag between "1" and "0"
 * and passes the row to the activity before the whole list redraws.
 */
package app.clickhandler

import app.staff.RoleCheckAdapter
import cn.nornefen.yunsung.activity.staff.ActivitySelectStaffRoleChange

class MyRoleItemListener(private val activity: ActivitySelectStaffRoleChange) : RoleCheckAdapter.CheckListener {

    override fun onSelect(position: Int) {
        val list = activity.myAdapter!!
        val item = list.items[position]
        // The choice rests only on isExpand, and only expandEntity also receives the row position.
        if (item.isExpand)
            ActivitySelectStaffRoleChange.collapseEntity(activity, item, 35)
        else
            ActivitySelectStaffRoleChange.expandEntity(activity, item, position, 35)
    }

    override fun onToggle(position: Int) {
        val list = activity.myAdapter!!
        val item = list.items[position]
        // Any child value other than "1", null included, counts as unchecked and becomes "1".
        if (item.child == "1") {
            item.child = "0"
            activity.setChildFlagOff(item, 35)
            activity.updateParentFlag(item, 35)
        } else {
            item.child = "1"
            activity.markParentsChecked(item, 35)
            activity.setChildFlagOn(item, 35)
        }
        // Redraws every row, so changes the helpers make to other rows also show.
        list.notifyDataSetChanged()
    }
}
