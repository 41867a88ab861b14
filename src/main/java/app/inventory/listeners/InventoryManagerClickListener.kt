/*
 * Routes taps on the inventory manager screen to actions on that activity, chosen by the action
 * code fixed at construction. The actions are going back, toggling a pending status filter,
 * opening a date picker with one of three type codes, starting the merge or store-pick screens for
 * a result, resetting the filters, or reloading the list. Filter edits change the activity's
 * pending fields, so updateFilterViews is called after them to show the change.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge

class InventoryManagerClickListener(
        private val manager: AtyInventoryManager,
        private val action: Int
) : View.OnClickListener{
    override fun onClick(v: View?) {
        when (action) {
            0 -> { // 返回
                manager.onBackPressed()
            }

            1 -> {
                // toggles the status in the selected status list
                val status = manager.pendingStatus
                // find compares with ==, which means equals in Kotlin, so a status already in the
                // list is removed and a missing one is appended.
                val item = manager.pendingStatuses.find { it == status }
                if (item == null) {
                    manager.pendingStatuses.add(status)
                } else {
                    manager.pendingStatuses.remove(item)
                }
                manager.updateFilterViews()
            }

            2 -> {
                val type = 34
                manager.showDatePicker(type)
            }

            3 -> {
                val type = 36
                manager.showDatePicker(type)
            }

            4 -> {
                val type = 38
                manager.showDatePicker(type)
            }

            5 -> { //合并盘点
                val inte = Intent(manager.context, AtyInventoryMerge::class.java)
                inte.putExtra("st", manager.defaultStore)
                manager.startActivityForResult(inte, 112)
            }

            6 -> {
                // 重置
                manager.selectedStore = manager.defaultStore
                // The pending list is rebuilt as a new copy of the selected statuses, so later
                // toggles do not alter selectedStatuses itself.
                manager.pendingStatuses = ArrayList(manager.selectedStatuses)

                // Each of the three filter time ranges is set back to its matching default start
                // and end fields.
                manager.cTimeEnd = manager.ctmEnd
                manager.cTimeStart = manager.ctmStart
                manager.sTimeStart = manager.stmStart
                manager.sTimeEnd = manager.stmEnd
                manager.eTimeEnd = manager.atmEnd
                manager.eTimeStart = manager.atmStart

                manager.toggleHiddenView()
                manager.updateFilterViews()
            }

            7 -> {
                manager.loadInventories(false, false, true)
            }

            else -> { // 修改店铺
                val intent = Intent(manager.context, ActivitySelectStore::class.java)
                intent.putExtra("addAll", true)
                manager.startActivityForResult(intent, 434)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
        }
    }
}
