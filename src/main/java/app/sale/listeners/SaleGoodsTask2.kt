/*
 * Runs one UI step on ActivitySaleGoods chosen by action: 0 hides the soft keyboard from
 * priceEdit, 1 makes the add view visible, and any other value shows the keyboard for priceEdit.
 */
package app.sale.listeners

import android.view.View
import android.widget.LinearLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import org.xutils.db.table.showSoftInput
import org.xutils.db.table.hideSoftInput

class SaleGoodsTask2(
    val activity: ActivitySaleGoods,
    val action: Int
) :Runnable {

    override fun run() {
        when (action) {
            0 -> activity.priceEdit!!.hideSoftInput(activity.getContext())
            1 -> activity.findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.VISIBLE
            else -> activity.priceEdit!!.showSoftInput(activity.getContext())
        }
    }


}
