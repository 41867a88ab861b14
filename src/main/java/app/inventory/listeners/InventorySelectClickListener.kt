/*
 * Handles taps on the inventory selection screen, with the action code set at construction
 * deciding the effect: reloading, applying the chosen filters, switching the scale mode, closing
 * the scale popup, or picking which key type the search box uses. Applying filters builds a
 * ScaleItem from the first entry of each selection list. It then clears every list and resets
 * every page counter before reloading, so later paging starts from page zero.
 */
package app.inventory.listeners

import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory
import cn.nornefen.yunsung.entity.ScaleItem

class InventorySelectClickListener(
        private val activity: AtySelectInventory,
        private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.loadInventory(true, true)
            }

            1 -> {
                activity.scaleItem = ScaleItem().also {
                    // Only the first selected value of each list is kept and an empty list gives
                    // null; for example, brands [B1, B2] yields eBrd = B1.
                    it.eCode = if (activity.selectedGoods.size==0) null else activity.selectedGoods[0]
                    it.eBrd = if (activity.selectedBrands.size==0) null else activity.selectedBrands[0]
                    it.eSea = if (activity.selectedSeasons.size==0) null else activity.selectedSeasons[0]
                    it.eYr = if (activity.selectedYears.size==0) null else activity.selectedYears[0]
                    it.eTop = if (activity.selectedTopSorts.size==0) null else activity.selectedTopSorts[0]
                    it.eSec = if (activity.selectedSecSorts.size==0) null else activity.selectedSecSorts[0]
                    it.eSub = if (activity.selectedSubSorts.size==0) null else activity.selectedSubSorts[0]
                    it.cscale = activity.scaleFilter
                }
                // The selections are cleared only after the ScaleItem has read them, so this order
                // must stay.
                activity.selectedGoods.clear()
                activity.selectedYears.clear()
                activity.selectedBrands.clear()
                activity.selectedSeasons.clear()
                activity.selectedTopSorts.clear()
                activity.selectedSecSorts.clear()
                activity.selectedSubSorts.clear()
                activity.commPage = 0
                activity.yearPage = 0
                activity.brandPage = 0
                activity.seasonPage = 0
                activity.topPage = 0
                activity.secPage = 0
                activity.subPage = 0
                // reload the inventory with the new filter
                activity.loadInventory(true, true)
            }

            2 -> {
                activity.setScale(0)
            }

            3 -> {
                activity.setScale(2)
            }

            4 -> {
                // scalePopup must be non-null here, or the !! throws.
                activity.scalePopup!!.dismiss()
            }

            5 -> {
                activity.keyType = "comm"
                // The search text is emptied so no text typed for the previous key type remains.
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
                activity.scalePopup!!.dismiss()
            }

            6 -> {
                activity.keyType = "top"
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
                activity.scalePopup!!.dismiss()
            }

            else -> {
                // Any action code other than 0 to 6 selects the "sub" key type.
                activity.keyType = "sub"
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
                activity.scalePopup!!.dismiss()
            }
        }
    }
}
