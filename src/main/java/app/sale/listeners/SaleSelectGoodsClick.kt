/*
 * Handles the buttons of ActivitySaleSelectGoods, chosen by action: back, reload, open
 * ActivityAddGoods, close the presenter popup, or confirm. Confirm copies each edited num from
 * colorSizeAdapter.colorSizes onto the entries of the adapter's goods that share its citem. It
 * then returns those goods under "data" with result code 1 and goes back.
 */
package app.sale.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.sale.ActivitySaleSelectGoods

class SaleSelectGoodsClick(
    private val activity: ActivitySaleSelectGoods,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Back navigation
                activity.onBackPressed()
            }
            1 -> {
                // Reload goods from the first page
                activity.counter = 0
                activity.loadGoods(false, false)
            }
            2 -> {
                // Add goods
                activity.startActivity(Intent(activity.getContext(), ActivityAddGoods::class.java))
            }
            3 -> {
                // Close popup
                activity.presenter!!.dismiss()
            }
            else -> {
                // Confirm selection
                activity.presenter!!.dismiss()
                val item = activity.colorSizeAdapter!!.goods
                // Every child is compared with every goods entry by citem. A matched child with a
                // null num throws. Entries with no match keep their num.
                activity.colorSizeAdapter!!.colorSizes.forEach { child ->
                    item!!.item!!.forEach { grand ->
                        if (grand.citem == child.citem) {
                            grand.num = child.num!!
                        }
                    }
                }
                // setResult runs before onBackPressed so the caller receives the result when this
                // screen closes.
                val intent = Intent().apply { putExtra("data", item) }
                activity.setResult(1, intent)
                activity.onBackPressed()
            }
        }
    }
}
