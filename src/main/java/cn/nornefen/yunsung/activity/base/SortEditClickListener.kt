/*
 * Drives the sort-edit screen by index: 0 shows a bottom popup of range choices, 1 opens group
 * selection, 2 goes back, and 3 or any higher index stores the chosen sortType and closes the
 * popup. The popup is built once and kept in extraSortHolder. Its top and sub rows are new
 * instances of this class with indices 3 and 4, so in the shown wiring those branches run after
 * index 0 has created it.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR

class SortEditClickListener(val sortEdit: ActivitySortEdit, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                if (sortEdit.extraSortHolder == null) {
                    val view = LayoutInflater.from(sortEdit.context).inflate(R.layout.pop_range, null)
                    sortEdit.extraSortHolder = CustomPopupWindow(sortEdit.context, view)
                    view.findViewById<View>(R.id.pop_range_top).setOnClickListener(SortEditClickListener(sortEdit, 3))
                    // The second-level and cancel rows are handed to SortEditClickListener2, not
                    // to this class.
                    view.findViewById<View>(R.id.pop_range_sec).setOnClickListener(SortEditClickListener2(sortEdit, 3))
                    view.findViewById<View>(R.id.pop_range_sub).setOnClickListener(SortEditClickListener(sortEdit, 4))
                    view.findViewById<View>(R.id.pop_range_cancel).setOnClickListener(SortEditClickListener2(sortEdit, 4))
                    sortEdit.extraSortHolder!!.setOnDismissListener(ActivityDismissDispatcher(sortEdit, 2))
                }
                WindowUtil.setWindowAlpha(sortEdit, 0.5f)
                // Here the main view is cast to LinearLayout, so the view with that id on this
                // screen must be a LinearLayout.
                sortEdit.extraSortHolder!!.showAtLocation(sortEdit.findCachedViewById(YunsungR.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
            }
            1 -> {
                sortEdit.startActivityForResult(Intent(sortEdit.context, ActivitySelectGroup::class.java).apply {
                    putExtra("data", sortEdit.selectedGroup)
                }, 222)
                sortEdit.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                sortEdit.onBackPressed()
            }
            3 -> {
                sortEdit.sortType = "TopSort"
                sortEdit.extraSortHolder!!.dismiss()
            }
            else -> {
                // Index 4 and any other unmatched index store "SubSort". extraSortHolder!! throws
                // if the popup was never created.
                sortEdit.sortType = "SubSort"
                sortEdit.extraSortHolder!!.dismiss()
            }
        }
    }
}
