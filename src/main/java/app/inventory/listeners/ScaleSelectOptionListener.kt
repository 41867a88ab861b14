/*
 * Second click handler for AtyInventoryScaleSelectScaleTwo, switched on the constructor's action
 * code. Action 0 empties the search box. Actions 1 and 2 clear the selections and set scaleFilter
 * to "all" or "Offline". Action 3 packs the selections into a ScaleItem, returns it as the
 * activity result and closes the screen. Action 4 only dismisses the popup that
 * ScaleSelectClickListener3 built, while action 5, action 6 and any other code also set keyMode
 * and empty the search box.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo
import cn.nornefen.yunsung.entity.ScaleItem

class ScaleSelectOptionListener(private val activity: AtyInventoryScaleSelectScaleTwo, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> activity.apply { findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("") }
            1 ->
                activity.apply {
                    clearSelections()
                    scaleFilter = "all"
                    applyScaleMode()
                }
            2 ->
                activity.apply {
                    clearSelections()
                    scaleFilter = "Offline"
                    applyScaleMode()
                }
            3 ->
                activity.apply {
                    // With no inventory, a new ScaleItem is built from every selection list and
                    // the filter. Otherwise only the codeList of the existing scaleItem is
                    // replaced and its other fields are kept, which needs scaleItem to be
                    // non-null.
                    when (inventory) {
                        null ->
                            scaleItem = ScaleItem()
                                .apply {
                                    codeList = selectedGoods
                                    cscale = scaleFilter
                                    brdList = selectedBrands
                                    seaList = selectedSeasons
                                    yrList = selectedYears
                                    topList = selectedTopSorts
                                    secList = selectedSecSorts
                                    subList = selectedSubSorts
                                    // nameCode is "1" only for the "Single" filter; "all",
                                    // "Offline" and "Online" all give "0".
                                    nameCode =
                                        when (scaleFilter) {
                                            "Single" -> "1"
                                            else -> "0"
                                        }
                                }
                        else -> scaleItem!!.codeList = selectedGoods
                    }
                    // The result and its "data" extra are set before onBackPressed, so the caller
                    // receives them when the screen closes.
                    setResult(1, Intent().apply { putExtra("data", scaleItem) })
                    onBackPressed()
                    // Called after onBackPressed, so the exit uses these animations instead of the
                    // default one.
                    overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
                }
            4 -> activity.apply {
                dataHolder!!.dismiss()
            }
            5 -> activity.apply {
                keyMode = 83
                findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                dataHolder!!.dismiss()
            }
            6 -> activity.apply {
                keyMode = 86
                findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                dataHolder!!.dismiss()
            }
            else -> activity.apply {
                keyMode = 370
                findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                dataHolder!!.dismiss()
            }
        }
    }
}
