/*
 * Handles navigation and filter clicks on the intelligent replenishment screen. Index 0 goes back,
 * 1 opens store selection, 2 selects date range 0, and any other index selects range 2; each range
 * choice is followed by a first-page reload.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R

class ReplenishmentClickListener(val replenishment: ActivityIntelligentReplenishment, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> {
                replenishment.onBackPressed()
            }
            1 -> {
                replenishment.startActivityForResult(Intent(replenishment.context, ActivitySelectStore::class.java).apply {
                    putExtra("data", replenishment.store)
                    // "addAll" true is sent along with the current store, the same flag the group
                    // picker gets in ReplenishmentActionListener.
                    putExtra("addAll", true)
                }, 434)
                replenishment.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                replenishment.selectDateRange(0)
                replenishment.reloadFirstPage()
            }
            else -> {
                replenishment.selectDateRange(2)
                replenishment.reloadFirstPage()
            }
        }
    }
}
