package app.sale.listeners

import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import java.util.TimerTask

/**
 * Scheduled when the whole-order price dialog closes. The timer thread must not touch views, so
 * SaleGoodsTask code 1 (hide the soft keyboard) is posted to the UI thread.
 */
class SaleGoodsRefreshTask(private val goods: ActivitySaleGoods) : TimerTask() {
    override fun run() = goods.runOnUiThread(SaleGoodsTask(goods, 1))
}
