/*
 * Removes a filter chip when it is clicked. Action 0 works on the season chips in sm_h_sea and on
 * seasonSelection, and any other action works on the year chips in sm_h_yr and on selectedYears.
 * Each branch finds the first child whose tag equals key and removes it from the layout. It then
 * drops key from the matching list. If that list ends up empty, "ALL" is added back both to the
 * list and as a chip, so the filter never shows an empty selection.
 */
package app.goods.stock

import android.view.View
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.stock.ActivityStockManager
import cn.nornefen.yunsung.views.WarpLinearLayout

class StockFilterTagListener(val manager: ActivityStockManager, val key: String, val action: Int): View.OnClickListener{
    override fun onClick(v: View?) {
        when(action){
            0 -> {
                var view: View? = null
                for (i in 0 until manager.findViewById<WarpLinearLayout>(id.sm_h_sea).childCount) {
                    // Every child's tag is cast to String, so a child with a missing or non-String
                    // tag makes this throw.
                    if (manager.findViewById<WarpLinearLayout>(id.sm_h_sea).getChildAt(i).tag as String == key) {
                        view = manager.findViewById<WarpLinearLayout>(id.sm_h_sea).getChildAt(i)
                        break
                    }
                }
                manager.findViewById<WarpLinearLayout>(id.sm_h_sea).removeView(view)
                var selectId: String? = null
                for (season in manager.seasonSelection) {
                    if (season == key) {
                        selectId = season
                        break
                    }
                }
                manager.seasonSelection.remove(selectId)
                // Example: seasonSelection holds only key, the click removes that entry, and the
                // size is now 0. The list becomes ["ALL"] and an ALL chip is added through
                // addSeasonView.
                if (manager.seasonSelection.size == 0) {
                    manager.seasonSelection.add("ALL")
                    manager.addSeasonView("ALL")
                }
            }
            else->{
                var view: View? = null
                for (i in 0 until manager.findViewById<WarpLinearLayout>(id.sm_h_yr).childCount) {
                    if (manager.findViewById<WarpLinearLayout>(id.sm_h_yr).getChildAt(i).tag as String == key) {
                        view = manager.findViewById<WarpLinearLayout>(id.sm_h_yr).getChildAt(i)
                        break
                    }
                }
                manager.findViewById<WarpLinearLayout>(id.sm_h_yr).removeView(view)
                manager.selectedYears.remove(key)
                if (manager.selectedYears.size == 0) {
                    manager.selectedYears.add("ALL")
                    manager.addYearView("ALL")
                }
            }
        }
    }
}
