/*
 * A Runnable for the UI thread whose kind chooses both how target is cast and what value means.
 * Kind 0 treats value as a download percentage, and other kinds treat it as an index to remove
 * from a list.
 */
package app.callback

import app.wholesale.WholesaleFragment
import cn.nornefen.yunsung.activity.ActivityHome
import cn.nornefen.yunsung.activity.adapter.LoginSelectAdapter
import cn.nornefen.yunsung.activity.base.AtyScanToScan

class ProgressOrRemoveTask(private val value: Int, private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val home = target as ActivityHome
                // The percentage is capped at 100, so rounding past 100 never reaches the dialog.
                home.loadingDialog!!.updateProgress(if (value >= 100) 100 else value)
            }
            1 -> {
                val scan = target as AtyScanToScan
                val adapter: LoginSelectAdapter = scan.scanAdapter!!
                // The item is removed from the data before notifyItemRemoved, so the adapter's
                // count matches at the time of the call.
                adapter.items.removeAt(value)
                scan.scanAdapter!!.notifyItemRemoved(value)
                // rebind the items that moved up after the removed one
                for (i in value until scan.scanAdapter!!.items.size) scan.scanAdapter!!.notifyItemChanged(i)
                scan.refreshState()
            }
            else -> {
                val a2 = target as WholesaleFragment
                a2.adapter!!.groups.removeAt(value)
                // The refresh starts one group before the removed index; for example, removing
                // group 3 refreshes from 2.
                a2.refreshTotals(if (value < 0) 0 else value - 1)
            }
        }
    }
}
