/*
 * Routes each click on the add-goods-template screen to one action chosen by the index fixed at
 * construction. The actions are opening a picker activity for a result, showing a bottom popup,
 * saving, or writing a popup choice back into the ActivityAddGoodModeNew and closing that popup.
 * The activity owns all shared state (topSort, secondSort, gender and the two cached popups), and
 * this class only reads and writes it. Popup rows get new instances of this class with higher
 * indices, so in the shown wiring indices 12 and up run only after index 4 or 8 has built the
 * matching popup.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.ToastUtil
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR

/**
 * Any index not matched by a branch, such as 17, falls into the final else and sets the season to
 * "Trdfth".
 */
class AddGoodModeClickListener(val addGoodMode: ActivityAddGoodModeNew, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                // Each launch uses its own request code (here 600), so the activity's result
                // handler can tell which picker returned.
                addGoodMode.startActivityForResult(Intent(addGoodMode.context, ActivityBrandEdit::class.java), 600)
            }
            1 -> {
                addGoodMode.startActivityForResult(Intent(addGoodMode.context, ActivitySortEdit::class.java).apply {
                    putExtra("t", "TopSort")
                }, 501)
            }
            2 -> {
                // Sort levels must be picked in order. The second-level picker opens only once a
                // top sort is set, and it gets that sort as the "top" extra; otherwise a toast is
                // shown and nothing opens.
                if (addGoodMode.topSort == null) {
                    ToastUtil.showToast(addGoodMode.context, 2, "请先选择一级种类")
                } else {
                    addGoodMode.startActivityForResult(Intent(addGoodMode.context, ActivitySortEdit::class.java).apply {
                        putExtra("t", "SecSort")
                        putExtra("top", addGoodMode.topSort)
                    }, 502)
                }
            }
            3 -> {
                // The third-level picker needs a second sort to be chosen first, but it is sent
                // only the "t" extra, not the chosen sorts.
                if (addGoodMode.secondSort == null) {
                    ToastUtil.showToast(addGoodMode.context, 2, "请先选择二级种类")
                } else {
                    addGoodMode.startActivityForResult(Intent(addGoodMode.context, ActivitySortEdit::class.java).apply {
                        putExtra("t", "SubSort")
                    }, 503)
                }
            }
            4 -> {
                // The season popup is inflated once and cached in seasonDialog. Later clicks reuse
                // it with its row listeners and dismiss listener already attached.
                if (addGoodMode.seasonDialog == null) {
                    val view = LayoutInflater.from(addGoodMode.context).inflate(R.layout.pop_season, null)
                    addGoodMode.seasonDialog = CustomPopupWindow(addGoodMode.context, view)
                    // Rows wired to this class map as follows: 14 sets Spring, 15 sets Autumn, 16
                    // sets Fstsnd, and 17 reaches the else branch and sets Trdfth.
                    view.findViewById<TextView>(R.id.pop_season_spring).setOnClickListener(AddGoodModeClickListener(addGoodMode, 14))
                    view.findViewById<TextView>(R.id.pop_season_summer).setOnClickListener(AddGoodClickListener(addGoodMode, 15))
                    view.findViewById<TextView>(R.id.pop_season_autumn).setOnClickListener(AddGoodModeClickListener(addGoodMode, 15))
                    view.findViewById<TextView>(R.id.pop_season_winter).setOnClickListener(AddGoodClickListener(addGoodMode, 16))
                    view.findViewById<TextView>(R.id.pop_season_firSec).setOnClickListener(AddGoodModeClickListener(addGoodMode, 16))
                    view.findViewById<TextView>(R.id.pop_season_firThird).setOnClickListener(AddGoodClickListener(addGoodMode, 17))
                    view.findViewById<TextView>(R.id.pop_season_ThirdFour).setOnClickListener(AddGoodModeClickListener(addGoodMode, 17))
                    view.findViewById<TextView>(R.id.pop_season_all).setOnClickListener(AddGoodClickListener(addGoodMode, 18))
                    addGoodMode.seasonDialog!!.setOnDismissListener(WindowAlphaResetListener(addGoodMode, 0))
                }
                // The window is dimmed to 0.5 alpha on every show, not only the first, because the
                // popup is reused.
                WindowUtil.setWindowAlpha(addGoodMode, 0.5f)
                // The cached main view is cast to RelativeLayout, so the view with that id must be
                // a RelativeLayout or the cast throws.
                addGoodMode.seasonDialog!!.showAtLocation(addGoodMode.findCachedViewById(YunsungR.id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
            }
            5 -> {
                addGoodMode.startActivityForResult(Intent(addGoodMode.context, ActivitySelectGroup::class.java).apply {
                    putExtra("data", addGoodMode.goodsGroup)
                }, 222)
                // overridePendingTransition follows startActivityForResult so that the animation
                // applies to this launch.
                addGoodMode.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            6 -> {
                addGoodMode.startActivityForResult(Intent(addGoodMode.context, ActivitySelectFBR::class.java).apply {
                    putExtra("data", addGoodMode.lining)
                    putExtra("t", "Lining")
                }, 508)
                addGoodMode.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            7 -> {
                addGoodMode.startActivityForResult(Intent(addGoodMode.context, ActivitySelectFBR::class.java).apply {
                    putExtra("data", addGoodMode.filler)
                    putExtra("t", "Filler")
                }, 509)
                addGoodMode.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            8 -> {
                // The gender popup (pop_sex) is kept in brandDialog and built only once. Indices
                // 12 and 13 dismiss it through that same field.
                if (addGoodMode.brandDialog == null) {
                    val view = LayoutInflater.from(addGoodMode.context).inflate(R.layout.pop_sex, null)
                    addGoodMode.brandDialog = CustomPopupWindow(addGoodMode.context, view)
                    view.findViewById<View>(R.id.pop_sex_male).setOnClickListener(AddGoodModeClickListener(addGoodMode, 12))
                    view.findViewById<View>(R.id.pop_sex_female).setOnClickListener(AddGoodClickListener(addGoodMode, 14))
                    view.findViewById<View>(R.id.pop_sex_all).setOnClickListener(AddGoodModeClickListener(addGoodMode, 13))
                    addGoodMode.brandDialog!!.setOnDismissListener(AddGoodDismissListener(addGoodMode, 1))
                }
                WindowUtil.setWindowAlpha(addGoodMode, 0.5f)
                addGoodMode.brandDialog!!.showAtLocation(addGoodMode.findCachedViewById(YunsungR.id.main) as RelativeLayout, Gravity.BOTTOM, 0, 0)
            }
            9 -> {
                // Index 9 saves at once, with no picker or confirmation step.
                addGoodMode.saveTemplate(1)
            }
            10 -> {
                addGoodMode.startActivityForResult(Intent(addGoodMode.context, ActivitySelectSupplier::class.java).apply {
                    putExtra("data", addGoodMode.supplier)
                }, 506)
                addGoodMode.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            11 -> {
                addGoodMode.startActivityForResult(Intent(addGoodMode.context, ActivitySelectBrand::class.java).apply {
                    putExtra("data", addGoodMode.brand)
                }, 500)
                addGoodMode.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            12 -> {
                // Gender is stored as a code ("M" or "ALL"), while the label TextView gets the
                // display text. Both are updated here together.
                addGoodMode.gender = "M"
                (addGoodMode.findCachedViewById(YunsungR.id.goodsNew_sexTv) as TextView).text = "男"
                // brandDialog!! throws if the popup was never built. The rows wired in index 8 are
                // the shown source of this index, and that branch sets brandDialog first.
                addGoodMode.brandDialog!!.dismiss()
            }
            13 -> {
                addGoodMode.gender = "ALL"
                (addGoodMode.findCachedViewById(YunsungR.id.goodsNew_sexTv) as TextView).text = "不限"
                addGoodMode.brandDialog!!.dismiss()
            }
            14 -> {
                // seasonDialog!! needs the popup from index 4; the rows wired there are the shown
                // source of indices 14 and up.
                addGoodMode.setSeason("Spring")
                addGoodMode.seasonDialog!!.dismiss()
            }
            15 -> {
                addGoodMode.setSeason("Autumn")
                addGoodMode.seasonDialog!!.dismiss()
            }
            16 -> {
                addGoodMode.setSeason("Fstsnd")
                addGoodMode.seasonDialog!!.dismiss()
            }
            else -> {
                addGoodMode.setSeason("Trdfth")
                addGoodMode.seasonDialog!!.dismiss()
            }
        }
    }
}
