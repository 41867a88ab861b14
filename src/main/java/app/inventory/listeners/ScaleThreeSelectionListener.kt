/*
 * Handles filter and goods selection on the scale-three selection screen by changing lists that
 * the activity owns. Each toggle method looks up the tapped adapter row in the activity's matching
 * selection list. If the row is absent, the method adds it and marks it selected. If it is
 * present, the method removes it and clears the mark, then redraws the row. Every filter toggle
 * empties activity.goodsList. The on...Changed methods increase one paging offset and request that
 * list by a tag. Keyboard callbacks either post to the activity's handler or hide the confirm
 * button through ScaleThreeVisibilityTask.
 */
package app.inventory.listeners

import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StringItem

class ScaleThreeSelectionListener(
    private val activity: AtyInventoryScaleSelectScaleThree
) : IndexCallback, ActivityBase3.SoftKeyBoardListener {

    /**
     * The offset is increased before the request, so requestList("brd") uses the new value. The
     * other on...Changed methods follow the same pattern, each with its own offset and tag.
     */
    fun onBrandChanged() {
        activity.brandOffset++
        activity.requestList("brd")
    }

    fun onCommChanged() {
        activity.commOffset++
        activity.requestList("comm")
    }

    fun onSubChanged() {
        activity.subSortOffset++
        activity.requestList("sub")
    }

    /**
     * This posts what=1 to the activity's handler with a 400 ms delay instead of acting right
     * away.
     */
    override fun onKeyboardHide() {
        activity.handler.sendEmptyMessageDelayed(1, 400L)
    }

    /**
     * Mode 2 falls into ScaleThreeVisibilityTask's else branch, which hides the confirm button
     * while the keyboard is shown.
     */
    override fun onKeyboardShow() {
        activity.runOnUiThread(ScaleThreeVisibilityTask(activity, 2))
    }

    /**
     * The position argument is ignored. The adapter's current statusFilter is copied into the
     * activity's scaleFilter.
     */
    override fun setPosition(position: Int) {
        activity.scaleFilter = activity.adapter!!.statusFilter
    }

    /**
     * The adapter must be non-null, or !! throws. The row indexes level1List, while position is
     * the adapter item that gets redrawn.
     */
    fun toggleTop(row: Int, position: Int) {
        val adapter = activity.adapter!!
        val data = adapter.level1List[row] as SortEntity

        // Entries are matched by id, not by reference, so a category cannot be stored twice. For
        // example, the first tap on id 5 adds it, and a second tap removes the stored entry with
        // id 5.
        var isFind: SortEntity? = null
        for (j in activity.topSortList) {
            if (j.id == data.id) { isFind = j; break }
        }
        if (isFind == null) {
            data.isSelect = true
            activity.topSortList.add(data)
        } else {
            // The flag is written on the adapter's row object, while the entry removed is the one
            // found in the activity's list.
            data.isSelect = false
            activity.topSortList.remove(isFind)
        }
        adapter.notifyItemChanged(position)
        activity.goodsList.clear()
    }

    fun toggleBrand(row: Int, position: Int) {
        val adapter = activity.adapter!!
        val data = adapter.brandList[row] as Brand

        var isFind: Brand? = null
        for (j in activity.brandList) {
            if (j.id == data.id) { isFind = j; break }
        }
        if (isFind == null) {
            data.isSelect = true
            activity.brandList.add(data)
        } else {
            data.isSelect = false
            activity.brandList.remove(isFind)
        }
        adapter.notifyItemChanged(position)
        activity.goodsList.clear()
    }

    fun toggleYear(row: Int) {
        val adapter = activity.adapter!!
        val data = adapter.yearList[row] as StringItem

        // Years have no id, so they are matched by stringName, as seasons are.
        var isFind: StringItem? = null
        for (j in activity.yearList) {
            if (j.stringName == data.stringName) { isFind = j; break }
        }
        if (isFind == null) {
            data.isSelect = true
            activity.yearList.add(data)
        } else {
            data.isSelect = false
            activity.yearList.remove(isFind)
        }
        // This always redraws adapter item 0, because the method takes no position.
        adapter.notifyItemChanged(0)
        activity.goodsList.clear()
    }

    fun toggleSub(row: Int, position: Int) {
        val adapter = activity.adapter!!
        val data = adapter.level3List[row] as SortEntity

        var isFind: SortEntity? = null
        for (j in activity.subSortList) {
            if (j.id == data.id) { isFind = j; break }
        }
        if (isFind == null) {
            data.isSelect = true
            activity.subSortList.add(data)
        } else {
            data.isSelect = false
            activity.subSortList.remove(isFind)
        }
        adapter.notifyItemChanged(position)
        activity.goodsList.clear()
    }

    fun toggleSecondary(row: Int, position: Int) {
        val adapter = activity.adapter!!
        val data = adapter.level2List[row] as SortEntity

        var isFind: SortEntity? = null
        for (j in activity.secSortList) {
            if (j.id == data.id) { isFind = j; break }
        }
        if (isFind == null) {
            data.isSelect = true
            activity.secSortList.add(data)
        } else {
            data.isSelect = false
            activity.secSortList.remove(isFind)
        }
        adapter.notifyItemChanged(position)
        activity.goodsList.clear()
    }

    fun toggleSeason(row: Int, position: Int) {
        val adapter = activity.adapter!!
        val data = adapter.seasonList[row] as StringItem

        var isFind: StringItem? = null
        for (j in activity.seasonList) {
            if (j.stringName == data.stringName) { isFind = j; break }
        }
        if (isFind == null) {
            data.isSelect = true
            activity.seasonList.add(data)
        } else {
            data.isSelect = false
            activity.seasonList.remove(isFind)
        }
        adapter.notifyItemChanged(position)
        activity.goodsList.clear()
    }

    fun toggleCommCode(position: Int) {
        val adapter = activity.adapter!!
        // The row comes from the adapter's goodsList and is compared with the selection held in
        // activity.goodsList. Unlike the filter toggles, this leaves the selection in place and
        // does not clear it.
        val data = adapter.goodsList[position] as GoodsEntity

        var isFind: GoodsEntity? = null
        for (j in activity.goodsList) {
            if (j.id == data.id) { isFind = j; break }
        }
        val ifSelect = if (isFind == null) {
            activity.goodsList.add(data)
            true
        } else {
            activity.goodsList.remove(isFind)
            false
        }
        data.isSelect = ifSelect
        // The whole list is redrawn, and then updateSure is called with the updated selection.
        adapter.notifyDataSetChanged()
        AtyInventoryScaleSelectScaleThree.updateSure(activity)
    }

    fun onTopChanged() {
        activity.topSortOffset++
        activity.requestList("top")
    }

    fun onSecChanged() {
        activity.secSortOffset++
        activity.requestList("sec")
    }

    fun onYearChanged() {
        activity.yearOffset++
        activity.requestList("year")
    }

    fun onSeaChanged() {
        activity.seasonOffset++
        activity.requestList("ss")
    }

}
