/*
 * Handles the permission tree and keyboard events of ActivityRoleNew. Expanding or collapsing a
 * row edits roleAdapter.items the same way the manager screen does, using collectDescendantIds.
 * Toggling a row flips its child flag between "1" and "0" and lets the activity spread the change
 * down and up the tree before one full redraw. Showing the keyboard posts message 1 to the
 * activity's handler after 400 ms; hiding it runs UiTask 14 on the UI thread.
 */
package app.clickhandler

import app.runners.UiTask
import app.staff.RoleCheckAdapter
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.staff.ActivityRoleNew
import cn.nornefen.yunsung.entity.RoleEntity

class RoleNewTreeListener (
        private val activity: ActivityRoleNew)
        : RoleCheckAdapter.CheckListener, ActivityBase3.SoftKeyBoardListener {

    override fun onSelect(position: Int) {
        val current = activity.roleAdapter!!.items[position] as RoleEntity

        if (current.isExpand) {
            val iterator = activity.roleAdapter!!.items.iterator()

            val removeIds = ArrayList<Int>().apply {
                activity.collectDescendantIds(current.id!!, this)
            }

            current.isExpand = false

            while (iterator.hasNext()) {
                if (removeIds.contains(iterator.next().id)) {
                    iterator.remove()
                }
            }

            activity.roleAdapter!!.notifyDataSetChanged()
        }
        else {
            val childrenList = ArrayList<RoleEntity>()

            for (role in activity.allRoles) {
                if (role.fid == current.id) childrenList.add(role)
            }

            current.isExpand = true

            activity.roleAdapter!!.items.addAll(position + 1, childrenList)
            activity.roleAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onToggle(position: Int) {
        val entity = activity.roleAdapter!!.items[position] as RoleEntity

        // Any value other than "1", null included, counts as unchecked and becomes "1".
        if (entity.child == "1") {
            entity.child = "0"

            activity.disableDescendants(entity)
            activity.refreshAncestorState(entity)
        }
        else {
            entity.child = "1"

            activity.enableAncestors(entity)
            activity.enableDescendants(entity)
        }
        // One redraw after both propagation calls covers rows changed above and below the toggled
        // one.
        activity.roleAdapter!!.notifyDataSetChanged()
    }

    override fun onKeyboardShow() {
        activity.handler.sendEmptyMessageDelayed(1, 400L)
    }

    override fun onKeyboardHide() {
        activity.apply {
            runOnUiThread(UiTask(14, this))
        }
    }
}
