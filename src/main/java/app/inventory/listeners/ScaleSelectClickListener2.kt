/*
 * Handles the buttons of the scale-selection screen; action, fixed at construction, chooses the
 * behaviour. Action 2 is the confirm path: it puts the chosen filters into a ScaleItem, returns it
 * with result code 1 under the "data" extra, and closes the screen with an animation. Actions 3,
 * 4, 5 and the default dismiss pickerDialog, which must be non-null at that point. Actions 4, 5
 * and the default first set keyType and empty the search box.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree
import cn.nornefen.yunsung.entity.ScaleItem

class ScaleSelectClickListener2(
    private val activity: AtyInventoryScaleSelectScaleThree,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
            }
            1 -> {
                activity.clearSelections()
                activity.scaleFilter = "Online"
                activity.refreshScaleMode()
            }
            2 -> {
                // With no inventory, a new ScaleItem is built from every current filter list. With
                // one, only codeList on the existing scaleItem is replaced, so scaleItem must
                // already be set.
                if (activity.inventory == null) {
                    val item = ScaleItem()
                    item.codeList = activity.goodsList
                    item.cscale = activity.scaleFilter
                    item.brdList = activity.brandList
                    item.seaList = activity.seasonList
                    item.yrList = activity.yearList
                    item.topList = activity.topSortList
                    item.secList = activity.secSortList
                    item.subList = activity.subSortList
                    // nameCode is "1" only for the "Single" filter and "0" for any other,
                    // including "Online".
                    item.nameCode = if ("Single" == activity.scaleFilter) "1" else "0"
                    activity.scaleItem = item
                } else {
                    activity.scaleItem!!.codeList = activity.goodsList
                }
                val i2 = Intent()
                i2.putExtra("data", activity.scaleItem)
                activity.setResult(1, i2)
                activity.onBackPressed()
                activity.overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
            }
            3 -> {
                activity.pickerDialog!!.dismiss()
            }
            4 -> {
                // The search text is emptied after keyType changes, so the next search starts
                // blank under the new key type.
                activity.keyType = 83
                activity.findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                activity.pickerDialog!!.dismiss()
            }
            5 -> {
                activity.keyType = 86
                activity.findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                activity.pickerDialog!!.dismiss()
            }
            else -> {
                activity.keyType = 370
                activity.findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).setText("")
                activity.pickerDialog!!.dismiss()
            }
        }
    }
}
