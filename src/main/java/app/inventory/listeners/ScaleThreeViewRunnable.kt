/*
 * Applies one view change to the third scale screen per action code: hiding the goods list,
 * emptying the goods and redrawing by mode, hiding the bottom bar, or focusing the number field.
 */
package app.inventory.listeners

import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree

class ScaleThreeViewRunnable(
        private val activity: AtyInventoryScaleThree,
        private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                activity.findViewById<ExpandableListView>(R.id.inv_scale_exp).visibility = View.GONE
            }

            1 -> {
                activity.goodsAdapter!!.goods.clear()
                activity.updateViewsByMode()
            }

            2 -> {
                activity.findViewById<LinearLayout>(R.id.inv_scale_bottomView).visibility = View.GONE
            }

            else -> {
                val numEdit = activity.numEdit!!
                // Selecting all the text before showing the keyboard lets the next typed digits
                // replace the old number.
                numEdit.selectAll()
                org.xutils.db.table.AppHelpers.showSoftInput(activity.numEdit!!, activity)
            }
        }
    }
}
