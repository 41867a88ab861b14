/*
 * Runs one of four UI steps on the second scale inventory screen, chosen by action: refresh the
 * status view, hide the bottom bar, submit with "Submit", or focus numEdit.
 */
package app.inventory.listeners

import android.view.View
import android.widget.LinearLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo

class ScaleTwoUiTask(
    private val activity: AtyInventoryScaleTwo,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                activity.updateStatusView()
            }
            1 -> {
                activity.findViewById<LinearLayout>(R.id.inv_scale_bottomView).visibility = View.GONE
            }
            2 -> {
                activity.stage = 36
                activity.submitInventory("Submit")
            }
            else -> {
                // All text is selected first, so input typed once the keyboard opens replaces the
                // old value.
                activity.numEdit!!.selectAll()
                org.xutils.db.table.AppHelpers.showSoftInput(activity.numEdit!!, activity)
            }
        }
    }
}
