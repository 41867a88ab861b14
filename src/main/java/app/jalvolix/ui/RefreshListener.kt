/*
 * Paging of ActivitySaleTop runs through its counter. Refresh resets it to 0 before a refreshing
 * load, and load-more advances it by one before a load-more call, so each load call sees the
 * counter already updated.
 */
package app.jalvolix.ui

import android.content.Intent
import cn.nornefen.yunsung.activity.adapter.SaleTopAdapter
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.jalvolix.ActivitySaleTop
import cn.nornefen.yunsung.entity.GoodsEntity
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/** 销售排行: pulling reloads or pages the ranking; a tap on a goods opens its details. */
class RefreshListener(private val activity: ActivitySaleTop) : BaseRefreshListener, SaleTopAdapter.SaleTopCallback {
    override fun refresh() {
        activity.counter = 0
        activity.loadSales(refresh = true, loadmode = false)
    }

    override fun loadMore() {
        activity.counter++
        activity.loadSales(refresh = false, loadmode = true)
    }

    override fun onGoodsClick(goods: GoodsEntity) {
        // Only the goods goes into the "data" extra.
        activity.startActivity(Intent(activity.context, ActivityGoodsDetails::class.java).putExtra("data", goods))
    }
}
