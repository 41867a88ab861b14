/*
 * Restores full window opacity when a popup closes. For action 0 it first sets the sale_type label
 * from listingStatus: 0 shows all goods, 1 on-sale goods, and any other value off-shelf goods.
 */
package app.goods.stock

import android.widget.PopupWindow
import android.widget.TextView

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

import app.util.WindowUtil

class StockSaleTypeDismissListener(val manager: ActivityStockManager, val action: Int): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (action) {
            0 -> {
                (manager.findCachedViewById(R.id.sale_type) as TextView).text = when(manager.listingStatus) {
                    0 -> "全部商品"
                    1 -> "在售商品"
                    else -> "下架商品"
                }
                WindowUtil.setWindowAlpha(manager, 1f)
            }
            else -> WindowUtil.setWindowAlpha(manager, 1f)
        }
    }
}
