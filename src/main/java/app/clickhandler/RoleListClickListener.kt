/*
 * Drives a tree list of roles. Selecting a row returns that RoleEntity under "data" with result 1
 * and closes the screen. Toggling expands a row by inserting its direct children from
 * activity.roleList right below it. It collapses a row by removing every id that collectChildIds
 * gathers for it.
 */
package app.clickhandler

import android.content.Intent
import app.staff.SingleSelectAdapter
import cn.nornefen.yunsung.activity.staff.ActivitySelectRole
import cn.nornefen.yunsung.entity.RoleEntity

class RoleListClickListener(private val activity: ActivitySelectRole):SingleSelectAdapter.SelectListener {
    override fun onSelect(position: Int) {
        val intent = Intent()
        intent.putExtra("data", activity.adapter!!.items[position])
        activity.setResult(1, intent)
        activity.onBackPressed()
    }

    override fun onToggle(position: Int) {
        val adapter = activity.adapter!!
        val item = adapter.items[position]
        if (item.isExpand) {
            val rmIds = ArrayList<Int>()
            // item.id must be non-null here, or the !! throws.
            activity.collectChildIds(item.id!!, rmIds)
            item.isExpand = false
            // Removing through the iterator lets rows be deleted from the list while it is being
            // scanned.
            val iterator = adapter.items.iterator()
            while (iterator.hasNext()) {
                val role = iterator.next()
                if (rmIds.contains(role.id)) {
                    iterator.remove()
                }
            }
            adapter.notifyDataSetChanged()
        } else {
            val roleSubList = ArrayList<RoleEntity>()
            for (role in activity.roleList) {
                // Only direct children, whose fid equals this row's id, are inserted; deeper
                // levels appear when those rows are expanded in turn.
                if (role.fid == item.id) {
                    roleSubList.add(role)
                }
            }

            item.isExpand = true
            // Example: expanding row 2 with three children puts them at 3, 4 and 5 and pushes
            // later rows down.
            adapter.items.addAll(position+1, roleSubList)
            adapter.notifyDataSetChanged()
        }
    }
}
