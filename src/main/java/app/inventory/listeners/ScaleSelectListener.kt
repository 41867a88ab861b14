/*
 * Handles keyboard and filter events for AtyInventoryScaleSelectScale, writing every change back
 * into that activity's state. Each bump method raises one page counter and reloads that filter's
 * options by its key, such as "brd" or "year". Each toggle method moves one item into or out of
 * its selected list, mirrors that on the item's isSelect flag and refreshes the adapter. Every
 * toggle except the goods one then clears selectedGoods and reloads the "comm" options.
 */
package app.inventory.listeners

import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StringItem

class ScaleSelectListener(val scaleActivity: AtyInventoryScaleSelectScale):
        ScaleSelectCallback, ActivityBase3.SoftKeyBoardListener {

        /**
         * Message 1 reaches scaleHandler 400 ms after the keyboard hides, not at once.
         */
        override fun onKeyboardHide() {
        scaleActivity.scaleHandler.sendEmptyMessageDelayed(1, 400L)
    }

    override fun onKeyboardShow() {
        // Kind 2 of ModeSaveCallback hides inv_select_sure while the keyboard is shown.
        scaleActivity.runOnUiThread(ModeSaveCallback(scaleActivity, 2))
    }

    override fun bumpBrand() {
        // The counter is raised before loadFilterOptions is called. The other bump methods keep
        // the same order with their own counter and key.
        scaleActivity.brandPage++
        scaleActivity.loadFilterOptions("brd")
    }

    override fun bumpComm() {
        scaleActivity.commPage++
        scaleActivity.loadFilterOptions("comm")
    }

    override fun bumpSeason() {
        scaleActivity.seasonPage++
        scaleActivity.loadFilterOptions("ss")
    }

    override fun bumpSec() {
        scaleActivity.secPage++
        scaleActivity.loadFilterOptions("sec")
    }

    override fun bumpSub() {
        scaleActivity.subPage++
        scaleActivity.loadFilterOptions("sub")
    }

    override fun bumpTop() {
        scaleActivity.topPage++
        scaleActivity.loadFilterOptions("top")
    }

    override fun bumpYear() {
        scaleActivity.yearPage++
        scaleActivity.loadFilterOptions("year")
    }

    /**
     * position indexes brandList, while viewPosition names the adapter row to redraw, so only that
     * row is rebound.
     */
    override fun toggleBrand(position: Int, viewPosition: Int) {
        val brand = scaleActivity.adapter!!.brandList[position] as Brand
        // Matching by id means a reloaded Brand with the same id still counts as selected. The
        // stored object, not the new one, is the one removed.
        val brd = scaleActivity.selectedBrands.find { it.id == brand.id }
        if (brd == null) {
            brand.isSelect = true
            scaleActivity.selectedBrands.add(brand)
        } else {
            brand.isSelect = false
            scaleActivity.selectedBrands.remove(brd)
        }
        scaleActivity.adapter!!.notifyItemChanged(viewPosition)
        // Any chosen goods are dropped before the "comm" options reload under the new brand set.
        scaleActivity.selectedGoods.clear()
        scaleActivity.loadFilterOptions("comm")
    }

    /**
     * Unlike the other toggles, this one keeps every other selection, refreshes the whole adapter
     * and lets updateSureButton reflect the new goods selection.
     */
    override fun toggleCommCode(position: Int) {
        val item = scaleActivity.adapter!!.goodsList[position] as GoodsEntity
        val goods = scaleActivity.selectedGoods.find { it.id == item.id }
        val isSelect: Boolean
        if (goods == null) {
            isSelect = true
            scaleActivity.selectedGoods.add(item)
        } else {
            isSelect = false
            scaleActivity.selectedGoods.remove(goods)
        }
        item.isSelect = isSelect
        scaleActivity.adapter!!.notifyDataSetChanged()
        AtyInventoryScaleSelectScale.updateSureButton(scaleActivity)
    }

    override fun toggleSec(position: Int, viewPosition: Int) {
        val item = scaleActivity.adapter!!.level2List[position] as SortEntity
        val secondSort = scaleActivity.selectedSecSorts.find { it.id == item.id }
        if (secondSort == null) {
            item.isSelect = true
            scaleActivity.selectedSecSorts.add(item)
        } else {
            item.isSelect = false
            scaleActivity.selectedSecSorts.remove(secondSort)
        }
        scaleActivity.adapter!!.notifyItemChanged(viewPosition)
        scaleActivity.selectedGoods.clear()
        scaleActivity.loadFilterOptions("comm")
    }

    override fun toggleSub(position: Int, viewPosition: Int) {
        val item = scaleActivity.adapter!!.level3List[position] as SortEntity
        val subSort = scaleActivity.selectedSubSorts.find { it.id == item.id }
        // Same add-or-remove toggle as toggleSec, written as a when on the null match.
        when (subSort) {
            null->{
                item.isSelect = true
                scaleActivity.selectedSubSorts.add(item)
            }
            else->{
                item.isSelect = false
                scaleActivity.selectedSubSorts.remove(subSort)
            }
        }
        scaleActivity.adapter!!.notifyItemChanged(viewPosition)
        scaleActivity.selectedGoods.clear()
        scaleActivity.loadFilterOptions("comm")
    }

    override fun toggleTop(position: Int, viewPosition: Int) {
        val item = scaleActivity.adapter!!.level1List[position] as SortEntity
        val topSort = scaleActivity.selectedTopSorts.find { it.id == item.id }
        if (topSort == null) {
            item.isSelect = true
            scaleActivity.selectedTopSorts.add(item)
        } else {
            item.isSelect = false
            scaleActivity.selectedTopSorts.remove(topSort)
        }
        scaleActivity.adapter!!.apply { notifyItemChanged(viewPosition) }
        scaleActivity.selectedGoods.clear()
        scaleActivity.loadFilterOptions("comm")
    }

    override fun toggleSeason(position: Int, viewPosition: Int) {
        val item = scaleActivity.adapter!!.seasonList[position] as StringItem
        // Seasons have no id here, so they match by stringName, and two items with the same name
        // count as one selection. Years match the same way.
        val season = scaleActivity.selectedSeasons.find { it.stringName == item.stringName }
        if (season == null) {
            item.isSelect = true
            scaleActivity.selectedSeasons.add(item)
        } else {
            item.isSelect = false
            scaleActivity.selectedSeasons.remove(season)
        }
        scaleActivity.adapter!!.notifyItemChanged(viewPosition)
        scaleActivity.selectedGoods.clear()
        scaleActivity.loadFilterOptions("comm")
    }

    override fun toggleYear(position: Int) {
        val item = scaleActivity.adapter!!.yearList[position] as StringItem
        val year = scaleActivity.selectedYears.find { it.stringName == item.stringName }
        if (year == null) {
            item.isSelect = true
            scaleActivity.selectedYears.add(item)
        } else {
            item.isSelect = false
            scaleActivity.selectedYears.remove(year)
        }
        scaleActivity.adapter!!.notifyItemChanged(0)
        scaleActivity.selectedGoods.clear()
        scaleActivity.loadFilterOptions("comm")
    }

}
