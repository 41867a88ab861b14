/*
 * Carries the selection screen's callbacks back into AtyInventoryScaleSelectScaleTwo, whose fields
 * hold all the state. Each bump method raises one list's offset and asks for that list again by
 * its path key. Each toggle method moves one adapter item into or out of the matching selected
 * list, refreshes its row and recomputes the sure button. Toggling a year, season, brand or sort
 * also empties selectedGoods. Keyboard events drive view updates through ScaleSelectUpdater and
 * the activity's handler.
 */
package app.inventory.listeners

import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo

class ScaleSelectCallbacks(private val activity: AtyInventoryScaleSelectScaleTwo) :
    ActivityBase3.SoftKeyBoardListener,
    ScaleSelectCallback {

    /**
     * Each bump pairs one offset with one path key: brand with brd, comm with comm, season with
     * ss, sec with sec, sub with sub, top with top, and year with year. Nothing here lowers an
     * offset; ScaleSelectSearchWatcher sets them back to zero.
     */
    override fun bumpBrand() {
        activity.brandOffset++
        activity.requestSelectList("brd")
    }

    override fun bumpComm() {
        activity.commOffset++
        activity.requestSelectList("comm")
    }

    override fun bumpSeason() {
        activity.seasonOffset++
        activity.requestSelectList("ss")
    }

    override fun bumpSec() {
        activity.secOffset++
        activity.requestSelectList("sec")
    }

    override fun bumpSub() {
        activity.subOffset++
        activity.requestSelectList("sub")
    }

    override fun bumpTop() {
        activity.topOffset++
        activity.requestSelectList("top")
    }

    override fun bumpYear() {
        activity.yearOffset++
        activity.requestSelectList("year")
    }

    /**
     * Showing the keyboard acts at once through ScaleSelectUpdater on the UI thread, while hiding
     * it only posts message 1 to the activity's handler with a 400 ms delay.
     */
    override fun onKeyboardShow() {
        activity.runOnUiThread(ScaleSelectUpdater(activity, 1))
    }

    override fun onKeyboardHide() {
        activity.handler.sendEmptyMessageDelayed(1, 400L)
    }


    /**
     * position indexes brandList, while viewPosition is the adapter row to redraw; the two are
     * passed separately and need not match. Matching is by id and the stored entry is what gets
     * removed, so an item that was reloaded still deselects: a new item with id 7 finds and
     * removes the stored id-7 entry.
     */
    override fun toggleBrand(position: Int, viewPosition: Int) {
        val adapter = activity.adapter!!
        val brand = adapter.brandList[position]
        val selectedBrand = activity.selectedBrands.find { it.id == brand.id }
        if (selectedBrand == null) {
            brand.isSelect = true
            activity.selectedBrands.add(brand)
        } else {
            brand.isSelect = false
            activity.selectedBrands.remove(selectedBrand)
        }
        adapter.notifyItemChanged(viewPosition)
        // Changing a brand filter drops every goods pick, so any goods chosen before must be
        // chosen again.
        activity.selectedGoods.clear()
        AtyInventoryScaleSelectScaleTwo.updateSureButton(activity)
    }

    /**
     * Goods toggle by id like the filters but leave the other selections alone, and the whole
     * adapter is redrawn because no row position is passed.
     */
    override fun toggleCommCode(position: Int) {
        val adapter = activity.adapter!!
        val good = adapter.goodsList[position]
        val selectedGoods = activity.selectedGoods.find { it.id == good.id }
        val isSelect: Boolean
        if (selectedGoods == null) {
            activity.selectedGoods.add(good)
            isSelect = true
        } else {
            activity.selectedGoods.remove(selectedGoods)
            isSelect = false
        }
        good.isSelect = isSelect
        adapter.notifyDataSetChanged()
        AtyInventoryScaleSelectScaleTwo.updateSureButton(activity)
    }

    override fun toggleSec(position: Int, viewPosition: Int) {
        val adapter = activity.adapter!!
        val secSort = adapter.level2List[position]
        val selectedSecSort = activity.selectedSecSorts.find { it.id == secSort.id }
        if (selectedSecSort == null) {
            secSort.isSelect = true
            activity.selectedSecSorts.add(secSort)
        } else {
            secSort.isSelect = false
            activity.selectedSecSorts.remove(selectedSecSort)
        }
        adapter.notifyItemChanged(viewPosition)
        activity.selectedGoods.clear()
        AtyInventoryScaleSelectScaleTwo.updateSureButton(activity)
    }

    override fun toggleSeason(position: Int, viewPosition: Int) {
        val adapter = activity.adapter!!
        val season = adapter.seasonList[position]
        // Seasons and years match on stringName instead of id, so two entries with the same name
        // count as one.
        val selectedSeason = activity.selectedSeasons.find { it.stringName == season.stringName }
        if (selectedSeason == null) {
            season.isSelect = true
            activity.selectedSeasons.add(season)
        } else {
            season.isSelect = false
            activity.selectedSeasons.remove(selectedSeason)
        }
        adapter.notifyItemChanged(viewPosition)
        activity.selectedGoods.clear()
        AtyInventoryScaleSelectScaleTwo.updateSureButton(activity)
    }

    override fun toggleSub(position: Int, viewPosition: Int) {
        val adapter = activity.adapter!!
        val subSort = adapter.level3List[position]
        val selectedSubSort = activity.selectedSubSorts.find { it.id == subSort.id }
        if (selectedSubSort == null) {
            subSort.isSelect = true
            activity.selectedSubSorts.add(subSort)
        } else {
            subSort.isSelect = false
            activity.selectedSubSorts.remove(selectedSubSort)
        }
        adapter.notifyItemChanged(viewPosition)
        activity.selectedGoods.clear()
        AtyInventoryScaleSelectScaleTwo.updateSureButton(activity)
    }

    override fun toggleTop(position: Int, viewPosition: Int) {
        val adapter = activity.adapter!!
        val topSort = adapter.level1List[position]
        val selectedTopSort = activity.selectedTopSorts.find { it.id == topSort.id }
        if (selectedTopSort == null) {
            topSort.isSelect = true
            activity.selectedTopSorts.add(topSort)
        } else {
            topSort.isSelect = false
            activity.selectedTopSorts.remove(selectedTopSort)
        }
        adapter.notifyItemChanged(viewPosition)
        activity.selectedGoods.clear()
        AtyInventoryScaleSelectScaleTwo.updateSureButton(activity)
    }

    override fun toggleYear(position: Int) {
        val adapter = activity.adapter!!
        val year = adapter.yearList[position]
        val selectedYear = activity.selectedYears.find { it.stringName == year.stringName }
        if (selectedYear == null) {
            year.isSelect = true
            activity.selectedYears.add(year)
        } else {
            year.isSelect = false
            activity.selectedYears.remove(selectedYear)
        }
        // Only row 0 is redrawn for a year, whatever position was tapped.
        adapter.notifyItemChanged(0)
        activity.selectedGoods.clear()
        AtyInventoryScaleSelectScaleTwo.updateSureButton(activity)
    }
}
