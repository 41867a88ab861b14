/*
 * Drives the filter panel of AtyInventoryManager. The action code fixed at construction picks what
 * a click does. Codes 0 and 1 toggle one status each in pendingStatuses, and any code outside 0–7
 * toggles saveStatus. Codes 2–4 open date pickers, 5 opens or closes the hidden panel, and 7
 * starts AtyInventoryScaleThree for a result. Code 6 commits the pending store, statuses and time
 * ranges into the applied fields, closes the panel, redraws the filters and reloads the list from
 * counter 0.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree

class InventoryManagerClickListener2(private val manager: AtyInventoryManager, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            6 -> {
                manager.defaultStore = manager.selectedStore
                // A new list is made, so later status toggles on pendingStatuses do not change the
                // selection that was just applied.
                manager.selectedStatuses = ArrayList(manager.pendingStatuses)
                manager.ctmEnd = manager.cTimeEnd
                manager.ctmStart = manager.cTimeStart
                manager.stmStart = manager.sTimeStart
                manager.stmEnd = manager.sTimeEnd
                manager.atmEnd = manager.eTimeEnd
                manager.atmStart = manager.eTimeStart

                manager.toggleHiddenView()
                manager.updateFilterViews()

                // The counter is reset before loading, so the reload starts over instead of
                // continuing from the last count.
                manager.counter = 0
                manager.loadInventories(false, false, true)
            }
            5 -> manager.toggleHiddenView()
            0 -> {
                // This works as a toggle: an absent status is added, and a present one loses its
                // first equal element, so two clicks restore the original list.
                if (manager.pendingStatuses.firstOrNull { it == manager.submitStatus } == null) {
                    manager.pendingStatuses.add(manager.submitStatus)
                } else {
                    manager.pendingStatuses.remove(manager.pendingStatuses.firstOrNull { it == manager.submitStatus })
                }
                manager.updateFilterViews()
            }
            1 -> {
                if (manager.pendingStatuses.firstOrNull { it == manager.invalidStatus } == null) {
                    manager.pendingStatuses.add(manager.invalidStatus)
                } else {
                    manager.pendingStatuses.remove(manager.pendingStatuses.firstOrNull { it == manager.invalidStatus })
                }
                manager.updateFilterViews()
            }
            2 -> manager.showDatePicker(35)
            3 -> manager.showDatePicker(37)
            4 -> manager.showDatePicker(39)
            // The activity receives the result under request code 0x6f.
            7 -> manager.startActivityForResult(Intent(manager.context, AtyInventoryScaleThree::class.java), 0x6f)
            else -> {
                if (manager.pendingStatuses.firstOrNull { it == manager.saveStatus } == null) {
                    manager.pendingStatuses.add(manager.saveStatus)
                } else {
                    manager.pendingStatuses.remove(manager.pendingStatuses.firstOrNull { it == manager.saveStatus })
                }
                manager.updateFilterViews()
            }
        }
    }
}
