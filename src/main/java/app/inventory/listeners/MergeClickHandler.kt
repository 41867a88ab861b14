/*
 * Handles clicks on the inventory merge screen's filter controls, and the mode fixed per handler
 * instance selects the action. Some modes toggle a keyword flag, others open date pickers or other
 * screens, and mode 4 applies the pending query values to the active filter before refreshing the
 * views.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge

class MergeClickHandler(
    val merge: AtyInventoryMerge,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Toggles lastKeyword between "Invalid" and empty. The default branch toggles the
                // same field with "Submit", so pressing mode 0 while "Submit" is set gives
                // "Invalid", not empty.
                if (merge.lastKeyword!="Invalid") merge.lastKeyword = "Invalid" else merge.lastKeyword = ""
                merge.updateFilterViews()
            }
            1 -> merge.showDatePicker(35)
            2 -> merge.showDatePicker(37)
            3 -> merge.showDatePicker(39)
            4 -> {
                // Copies the pending store, the keyword and all six time values into the applied
                // fields before updateFilterViews runs, so the views see the new filter. It also
                // overwrites any keyword toggle set by mode 0 or the default branch.
                merge.filterStore = merge.selectedStore
                merge.lastKeyword = merge.keyword
                merge.cTimeEnd = merge.cTimeEndQuery
                merge.cTimeStart = merge.cTimeStartQuery
                merge.sTimeStart = merge.sTimeStartQuery
                merge.sTimeEnd = merge.sTimeEndQuery
                merge.eTimeEnd = merge.eTimeEndQuery
                merge.eTimeStart = merge.eTimeStartQuery
                merge.toggleHiddenView()
                merge.updateFilterViews()
            }
            5 -> merge.toggleHiddenView()
            6 -> merge.startActivityForResult(
                Intent(merge.context, ActivityInventory::class.java),
                111
            )
            7 -> {
                val intent = Intent(merge.context, ActivitySelectStore::class.java)
                // The store picker gets addAll set to true, and its result comes back under
                // request code 434.
                intent.putExtra("addAll", true)
                merge.startActivityForResult(intent, 434)
                merge.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            else -> {
                if (merge.lastKeyword!="Submit") merge.lastKeyword = "Submit" else merge.lastKeyword = ""
                merge.updateFilterViews()
            }
        }
    }
}
