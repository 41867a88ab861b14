/*
 * Handles navigation and dialog clicks on the sale goods screen, with the action code chosen at
 * construction deciding the step.
 */
package app.sale.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.sale.ActivitySaleSelectGoods
import org.xutils.db.table.AppHelpers

class SaleGoodsClickListener(
    val activity: ActivitySaleGoods,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> activity.onBackPressed()
            // Clears the search text without touching focus.
            1 -> { (activity.findCachedViewById(cn.nornefen.yunsung.R.id.item_search_et) as EditText).setText("") }
            2 -> {
                // 打开货品多选
                val intent = Intent(activity.getActivityContext(), ActivitySaleSelectGoods::class.java)
                // Request code 45 marks the multi-select result.
                activity.startActivityForResult(intent, 45)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            // Delegates to the companion handler with this activity.
            3 -> ActivitySaleGoods.handleClick(activity)
            4 -> activity.showPriceDialog(0)
            5 -> activity.priceDialog!!.dismiss()
            else -> {
                // Any code above 5 hides the keyboard from numEdit first, then closes numDialog.
                AppHelpers.hideSoftInput(activity.numEdit!!, activity.getActivityContext())
                activity.numDialog!!.dismiss()
            }
        }
    }
}
