/*
 * Click handling for the inventory filter screen. `selector` chooses between going back, opening a
 * bottom popup that switches the search key, returning the chosen filters as an activity result,
 * and the key-type actions that the popup's entries trigger. The popup is built once, stored on
 * the activity and reused. Selectors 4, 5 and any value above 6 set `keyType`, clear the search
 * box and close the popup, so they rely on the popup already existing.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import app.widget.CustomPopupWindow
import app.util.WindowUtil
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory
import cn.nornefen.yunsung.entity.ScaleItem

/**
 * `selector` is fixed when the listener is created. The popup entries create new instances of this
 * class with selectors 4–6.
 */
class SelectInventoryClickListener(
    val activity: AtySelectInventory,
    val selector: Int,
): View.OnClickListener {

    override fun onClick(v: View?) {
        when (selector) {
            0 -> { // return
                activity.onBackPressed()
            }
            1 -> { // item.extend
                // The popup is inflated and wired only on the first click; later clicks reuse the
                // stored `scalePopup`.
                if (activity.scalePopup == null) {
                    // The pop_season layout is reused, and its entries are relabelled below. It is
                    // inflated with no parent because a popup window hosts it.
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_season, null)
                    activity.scalePopup = CustomPopupWindow(activity.context, view)
                    view
                        .apply {
                            findViewById<TextView>(R.id.pop_season_all)!!.apply {
                                text = "取消"
                                setOnClickListener(InventorySelectClickListener(activity, 4))
                            }
                            findViewById<TextView>(R.id.pop_season_firThird)!!.apply {
                                text = "年份"
                                setOnClickListener(SelectInventoryClickListener(activity, 4))
                                // The "firThird" entry is wired up but hidden, and "ThirdFour" is
                                // hidden as well.
                                visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.pop_season_spring)!!.apply {
                                text = "货号"
                                visibility = View.VISIBLE
                                setOnClickListener(InventorySelectClickListener(activity, 5))
                            }
                            findViewById<TextView>(R.id.pop_season_summer)!!.apply {
                                text = "品牌"
                                setOnClickListener(SelectInventoryClickListener(activity, 5))
                            }
                            findViewById<TextView>(R.id.pop_season_autumn)!!.apply {
                                text = "一级种类"
                                setOnClickListener(InventorySelectClickListener(activity, 6))
                            }
                            findViewById<TextView>(R.id.pop_season_winter)!!.apply {
                                text = "二级种类"
                                setOnClickListener(SelectInventoryClickListener(activity, 6))
                            }
                            findViewById<TextView>(R.id.pop_season_firSec)!!.apply {
                                text = "三级种类"
                                setOnClickListener(InventorySelectClickListener(activity, 7))
                            }
                            findViewById<View>(R.id.pop_season_ThirdFour).visibility = View.GONE
                        }

                    // The dismiss listener is set once, with code 9, together with the popup
                    // itself.
                    activity.scalePopup!!.setOnDismissListener(
                        ActivityDismissDispatcher(activity, 9))
                }
                // The window is dimmed to half alpha before the popup is shown at the bottom of
                // the `main` layout.
                WindowUtil.setWindowAlpha(activity, 0.5f)
                activity.scalePopup!!
                    .showAtLocation(activity.findViewById<LinearLayout>(YunsungR.id.main), Gravity.BOTTOM, 0, 0)
            }
            2 -> { // inv.scale
                val intent = Intent()
                // For type 35 only the selected goods are returned. Brand, season, year, sort and
                // scale filters are dropped.
                if (activity.type == 35) {
                    intent.putExtra("data", activity.selectedGoods)
                } else {
                    // Every filter list and the scale filter are packed into one ScaleItem, which
                    // is also kept on the activity as `scaleItem`.
                    val item = ScaleItem()
                    item.codeList = activity.selectedGoods
                    item.brdList = activity.selectedBrands
                    item.seaList = activity.selectedSeasons
                    item.yrList = activity.selectedYears
                    item.topList = activity.selectedTopSorts
                    item.secList = activity.selectedSecSorts
                    item.subList = activity.selectedSubSorts
                    item.cscale = activity.scaleFilter
                    activity.scaleItem = item
                    intent.putExtra("data", activity.scaleItem)
                }
                // Result code 1 is set before leaving through onBackPressed, so the caller gets it
                // with the intent.
                activity.setResult(1, intent)
                activity.onBackPressed()
            }
            3 -> {
                activity.setScale(1)
            }
            4 -> {
                activity.keyType = "year"
                activity.findViewById<EditText>(YunsungR.id.item_search_et).setText("")
                // `scalePopup!!` throws if this selector is used before selector 1 has built the
                // popup.
                activity.scalePopup!!.dismiss()
            }
            5 -> {
                activity.keyType = "brd"
                activity.findViewById<EditText>(YunsungR.id.item_search_et).setText("")
                activity.scalePopup!!.dismiss()
            }
            else -> {
                // Selector 6 and any higher value set the key to "sec".
                activity.keyType = "sec"
                activity.findViewById<EditText>(YunsungR.id.item_search_et).setText("")
                activity.scalePopup!!.dismiss()
            }
        }
    }

}
