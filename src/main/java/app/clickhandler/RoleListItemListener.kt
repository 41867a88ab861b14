/*
 * Reacts to taps in ActivityRoleManager's role tree. onSelect expands a collapsed role by
 * inserting the roles whose fid equals its id right below it, or collapses an expanded one by
 * removing every row whose id collectChildIds gathers. onToggle depends on the manager's mode: in
 * mode 34 it opens ActivityRoleNew with the role and its parent, and in modes 36 and 37 it returns
 * the role as the result and leaves the screen.
 */
package app.clickhandler

import android.content.Intent
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
import cn.nornefen.yunsung.activity.staff.ActivityRoleNew
import cn.nornefen.yunsung.entity.RoleEntity
import app.staff.RoleTreeAdapter

class RoleListItemListener (
        private val manager: ActivityRoleManager) : RoleTreeAdapter.OnNodeClickListener {

    override fun onSelect(position: Int) {
        val current = manager.adapter!!.items[position] as RoleEntity

        if (current.isExpand) {
            val iterator = manager.adapter!!.items.iterator()

            // Matching is by id, so any row whose id is in this list is removed, wherever it sits.
            val removeIds = ArrayList<Int>().apply {
                manager.collectChildIds(current.id!!, this)
            }

            current.isExpand = false

            while (iterator.hasNext()) {
                if (removeIds.contains(iterator.next().id)) {
                    iterator.remove()
                }
            }

            manager.adapter!!.notifyDataSetChanged()
        }
        else {
            val childrenList = ArrayList<RoleEntity>()

            for (role in manager.allRoles) {
                if (role.fid == current.id) childrenList.add(role)
            }

            current.isExpand = true

            // Children keep their allRoles order; e.g. expanding the row at position 2 puts its
            // children at 3, 4 and so on and pushes later rows down.
            manager.adapter!!.items.addAll(position + 1, childrenList)
            manager.adapter!!.notifyDataSetChanged()
        }
    }

    override fun onToggle(position: Int) {
        val item = manager.adapter!!.items[position] as RoleEntity

        when (manager.mode) {
            34 -> {
                // The parent is the manager's own role when fid matches it, else the first role in
                // allRoles with that id; selfRole must be non-null here, and a missing parent
                // shows the 查询失败 toast instead of opening the editor.
                val parentRole = if (item.fid == manager.selfRole!!.id) manager.selfRole
                else manager.allRoles.firstOrNull { item.fid == it.id }

                if (parentRole == null) {
                    ToastUtils.showToast(manager.context, 2, "查询失败")
                }
                else {
                    Intent(manager.context, ActivityRoleNew::class.java).apply {
                        putExtra("data", item)
                        putExtra("fdata", parentRole)
                    }.let {
                        manager.startActivityForResult(it, 112)
                    }
                }
            }
            36, 37 -> {
                manager.apply {
                    Intent().apply { putExtra("data", item) }.let {
                        setResult(1, it)
                        onBackPressed()
                    }
                }
            }
        }
    }
}
