/*
 * Runs one UI step on ActivityInventory, picked by mode: it hides the main layout, opens or closes
 * the hidden panel, empties the goods list, or selects the quantity field and raises the keyboard.
 */
package app.inventory.listeners

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import org.xutils.db.table.AppHelpers

class InventoryRunnable(val mode: Int, val activity: ActivityInventory) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                activity.findViewById<LinearLayout>(R.id.mains).visibility = View.GONE
            }
            1 -> {
                activity.findViewById<LinearLayout>(R.id.inv_hiddenView).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.head_more).isEnabled = false
            }
            // This mode undoes mode 1: it hides the panel, enables head_more again and resets its
            // tag to false.
            2 -> {
                // Any running animation is stopped first, so it does not keep acting on the panel
                // once the panel is hidden.
                activity.findViewById<LinearLayout>(R.id.inv_hiddenView).clearAnimation()
                activity.findViewById<LinearLayout>(R.id.inv_hiddenView).visibility = View.GONE
                activity.findViewById<TextView>(R.id.head_more).isEnabled = true
                activity.findViewById<TextView>(R.id.head_more).tag = false
            }
            3 -> {
                // adapter!! here, and numEditText!! in the last branch, throw if those fields are
                // still null when this runs.
                activity.adapter!!.goods.clear()
                activity.adapter!!.notifyDataSetChanged()
                // The summary is refreshed only after the list has been emptied and redrawn.
                activity.refreshSummary()
            }
            else -> {
                activity.numEditText!!.selectAll()
                AppHelpers.showSoftInput(activity.numEditText!!, activity)
            }
        }
    }
}
