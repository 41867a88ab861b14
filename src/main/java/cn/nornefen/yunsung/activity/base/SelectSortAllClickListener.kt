/*
 * Index 0 goes back. Every other index zeroes counter and then calls loadGroups(false), so the
 * reload starts with the counter reset.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View

class SelectSortAllClickListener(val selectSortAll: ActivitySelectSortAll, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                selectSortAll.onBackPressed()
            }
            else -> {
                selectSortAll.counter = 0
                selectSortAll.loadGroups(false)
            }
        }
    }
}
