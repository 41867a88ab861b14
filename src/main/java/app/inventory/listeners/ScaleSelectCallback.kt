package app.inventory.listeners

/**
 * What adapterlist.InventorySelectAdapter2 (count-scope picker: AtyInventoryScaleSelectScale and
 * AtyInventoryScaleSelectScaleTwo) reports. bump*: a section's "more" link (next page of that
 * list). toggle*: a tapped choice; row is the index in the section list, section the outer row
 * to redraw.
 */
interface ScaleSelectCallback {
    fun bumpYear()
    fun bumpSeason()
    fun bumpBrand()
    fun bumpTop()
    fun bumpSec()
    fun bumpSub()
    fun bumpComm()

    fun toggleYear(row: Int)
    fun toggleSeason(row: Int, section: Int)
    fun toggleBrand(row: Int, section: Int)
    fun toggleTop(row: Int, section: Int)
    fun toggleSec(row: Int, section: Int)
    fun toggleSub(row: Int, section: Int)
    fun toggleCommCode(row: Int)
}
