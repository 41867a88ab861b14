package app.inventory.listeners

import android.view.View

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale

/**
 * action selects one view change. 3 sets pageState to 36 before submitting, and any unlisted value
 * selects all of numEditText and hands it to AppHelpers.showSoftInput.
 */
class ScaleRunnable(private val scale: AtyInventoryScale, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            1 -> scale.findViewById<View>(R.id.inv_scale_exp).visibility = View.GONE
            0 -> scale.findViewById<View>(R.id.inv_scale_bottomView).visibility = View.VISIBLE
            2 -> scale.findViewById<View>(R.id.inv_scale_bottomView).visibility = View.GONE
            3 -> {
                scale.pageState = 36
                scale.saveInventory("Submit")
            }
            else -> {
                scale.numEditText!!.selectAll()
                org.xutils.db.table.AppHelpers.showSoftInput(scale.numEditText!!, scale)
            }
        }
    }
}
