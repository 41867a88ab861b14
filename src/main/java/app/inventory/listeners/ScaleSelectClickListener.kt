/*
 * Handles clicks on the scale selection screen, and mode picks the action: go back, open a bottom
 * menu of search fields, switch the scale scope, return the selection as the activity result, or
 * close the menu after choosing which field the search box applies to. The menu is built once into
 * activity.dialog. Its rows are wired either to this class or to ScaleSelectSearchClickListener,
 * each with a fixed mode, so the keyTitleMode values are split across both classes. Modes 4 and
 * above dismiss activity.dialog with !!, so mode 1 must have run first.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale
import cn.nornefen.yunsung.entity.ScaleItem

class ScaleSelectClickListener(val activity: AtyInventoryScaleSelectScale, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                activity.onBackPressed()
            }
            1 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                // The popup is built only on the first click. Later clicks reuse it, so the labels
                // and listeners set here are never refreshed.
                if (activity.dialog == null) {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_season, null)
                    activity.dialog = CustomPopupWindow(activity.context, view)
                    (view.findViewById<View>(R.id.pop_season_all) as TextView).apply {
                        text = "取消"
                        setOnClickListener(ScaleSelectClickListener(activity, 4))
                    }
                    (view.findViewById<View>(R.id.pop_season_spring) as TextView).apply {
                        text = "年份"
                        setOnClickListener(ScaleSelectSearchClickListener(activity, 3))
                        visibility = View.VISIBLE
                    }
                    (view.findViewById<View>(R.id.pop_season_summer) as TextView).apply {
                        text = "品牌"
                        setOnClickListener(ScaleSelectClickListener(activity, 5))
                    }
                    (view.findViewById<View>(R.id.pop_season_autumn) as TextView).apply {
                        text = "一级种类"
                        setOnClickListener(ScaleSelectSearchClickListener(activity, 4))
                    }
                    (view.findViewById<View>(R.id.pop_season_winter) as TextView).apply {
                        text = "二级种类"
                        setOnClickListener(ScaleSelectClickListener(activity, 6))
                    }
                    (view.findViewById<View>(R.id.pop_season_firSec) as TextView).apply {
                        text = "三级种类"
                        setOnClickListener(ScaleSelectSearchClickListener(activity, 5))
                    }
                    (view.findViewById<View>(R.id.pop_season_firThird) as TextView).apply {
                        text = "货号"
                        setOnClickListener(ScaleSelectClickListener(activity, 7))
                    }
                    // The ThirdFour row is not part of this menu and is hidden.
                    view.findViewById<View>(R.id.pop_season_ThirdFour).visibility = View.GONE
                    (activity.dialog)!!.setOnDismissListener(WindowAlphaResetListener(activity, 11))
                }
                // The window is dimmed to half opacity before the popup is shown at the bottom of
                // the main view.
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                (activity.dialog)!!.showAtLocation(activity.findViewById<View>(id.main), Gravity.BOTTOM, 0, 0)
            }
            2 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                activity.setScaleScope(1)
            }
            3 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                // With no inventory set, a new ScaleItem is built from every current selection
                // plus the scale filter. Otherwise the existing scaleItem, which must be non-null,
                // only has its goods list replaced and keeps its other fields.
                if (activity.inventory == null) {
                    activity.scaleItem = ScaleItem().apply {
                        codeList = activity.selectedGoods
                        cscale = activity.scaleFilter
                        brdList = activity.selectedBrands
                        seaList = activity.selectedSeasons
                        yrList = activity.selectedYears
                        topList = activity.selectedTopSorts
                        secList = activity.selectedSecSorts
                        subList = activity.selectedSubSorts
                    }
                } else {
                    with (activity.scaleItem!!) {
                        codeList = activity.selectedGoods
                    }
                }
                // The item is attached under the key data with result code 1. setResult is called
                // before onBackPressed closes the screen, and the exit transition is overridden
                // right after.
                val intent = Intent()
                intent.putExtra("data", activity.scaleItem)
                activity.setResult(1, intent)
                activity.onBackPressed()
                activity.overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
            }
            4 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                (activity.dialog)!!.dismiss()
            }
            5 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                // Modes 5, 6 and 7 set keyTitleMode to 83, 86 and 370, clear the search box so no
                // earlier text carries over to the new field, and then close the menu.
                activity.keyTitleMode = 83
                activity.findViewById<EditText>(id.item_search_et).setText("")
                (activity.dialog)!!.dismiss()
            }
            6 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                activity.keyTitleMode = 86
                activity.findViewById<EditText>(id.item_search_et).setText("")
                (activity.dialog)!!.dismiss()
            }
            else -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                activity.keyTitleMode = 370
                activity.findViewById<EditText>(id.item_search_et).setText("")
                (activity.dialog)!!.dismiss()
            }
        }
    }
}
