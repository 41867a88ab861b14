/*
 * Handles filter actions on the intelligent replenishment screen. It is paired with
 * ReplenishmentClickListener on the same activity, and the two together map date-range choices 0
 * to 3 onto selectDateRange. Each date choice sets the range first and then reloads the first
 * page, so the reload runs after the range has changed.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R

class ReplenishmentActionListener(val replenishment: ActivityIntelligentReplenishment, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                // The counter is zeroed before loadData is called, so that call sees it reset.
                replenishment.counter = 0
                replenishment.loadData(false, false)
            }
            1 -> {
                replenishment.startActivityForResult(Intent(replenishment.context, ActivitySelectGroup::class.java).apply {
                    putExtra("data", replenishment.goodsGroup)
                    putExtra("addAll", true)
                }, 222)
                replenishment.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                replenishment.selectDateRange(1)
                replenishment.reloadFirstPage()
            }
            else -> {
                replenishment.selectDateRange(3)
                replenishment.reloadFirstPage()
            }
        }
    }
}
