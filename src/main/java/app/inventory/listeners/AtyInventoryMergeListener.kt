/*
 * Drives selection on the merge screen and its pull-to-refresh paging. Group taps (onKeyDown) and
 * child taps (onKeySet) both edit the adapter's selectedEntries and currentScale, which keep the
 * selection within one scale. Picking from a group whose key fails isSameScale against
 * currentScale clears the old selection first. Each handler ends by redrawing the list and calling
 * updateMergeButton, so the button follows the new selection. The adapter must be set before any
 * callback arrives, or the !! calls throw.
 */
package app.inventory.listeners

import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

class AtyInventoryMergeListener(private val activity: AtyInventoryMerge) : ScaleKeyCallback, ItemClickListener, BaseRefreshListener {
    override fun onKeyDown(pos: Int) {
        val key = activity.adapter!!.scaleKeys[pos]
        val group = activity.adapter!!.entriesByScale[key]
        // A key with no group selects nothing rather than failing.
        val entries = group ?: mutableListOf()
        if (activity.adapter!!.currentScale == null) {
            activity.adapter!!.currentScale = key
            activity.adapter!!.selectedEntries.clear()
            activity.adapter!!.selectedEntries.addAll(entries)
        } else if (key.isSameScale(activity.adapter!!.currentScale)) {
            val group2 = activity.adapter!!.entriesByScale[key]
            // Only counts are compared. With a 4-entry group and 4 entries selected, the tap
            // clears the selection; with any other count it replaces the selection with the whole
            // group.
            val flag = group2 != null && group2.size == activity.adapter!!.selectedEntries.size
            if (flag) {
                activity.adapter!!.selectedEntries.clear()
                activity.adapter!!.currentScale = null
            } else {
                activity.adapter!!.selectedEntries.clear()
                activity.adapter!!.currentScale = key
                activity.adapter!!.selectedEntries.addAll(entries)
            }
        } else {
            activity.adapter!!.selectedEntries.clear()
            activity.adapter!!.currentScale = key
            activity.adapter!!.selectedEntries.addAll(entries)
        }
        activity.adapter!!.notifyDataSetChanged()
        activity.updateMergeButton()
    }

    override fun onKeySet(groupPosition: Int, childPosition: Int) {
        val key = activity.adapter!!.scaleKeys[groupPosition]
        val item = activity.adapter!!.entriesByScale[key]!![childPosition]
        if (activity.adapter!!.selectedEntries.isEmpty()) {
            activity.adapter!!.currentScale = key
            item.checked = true
            activity.adapter!!.selectedEntries.add(item)
        } else {
            // Membership is checked by id, so tapping an entry that is already selected deselects
            // it. currentScale stays set even when this empties the selection.
            val find = activity.adapter!!.selectedEntries.firstOrNull { it.id == item.id }
            if (find != null) {
                activity.adapter!!.selectedEntries.remove(item)
            } else {
                if (!key.isSameScale(activity.adapter!!.currentScale)) {
                    activity.adapter!!.selectedEntries.clear()
                    activity.adapter!!.currentScale = key
                }
                activity.adapter!!.selectedEntries.add(item)
            }
        }
        activity.adapter!!.notifyDataSetChanged()
        activity.updateMergeButton()
    }

    override fun refresh() {
        // The counter resets to 0 before loading and loadMore increments it first, so loadList
        // sees the page it should fetch.
        activity.counter = 0
        activity.loadList(true, false, false)
    }

    override fun loadMore() {
        ++activity.counter
        activity.loadList(false, true, false)
    }
}
