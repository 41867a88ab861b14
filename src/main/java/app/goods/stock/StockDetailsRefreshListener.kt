package app.goods.stock

import android.content.Intent
import cn.nornefen.yunsung.activity.adapter.StockAdapter
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.stock.ActivityStockDetails
import cn.nornefen.yunsung.entity.GoodsEntity
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/**
 * Stock detail list: pull refresh reloads page 0, pull up loads the next page; a goods row opens
 * the goods details for the detail's store.
 */
class StockDetailsRefreshListener(val activity: ActivityStockDetails) : BaseRefreshListener, StockAdapter.OnGoodsClickListener {
    override fun refresh() {
        activity.counter = 0
        activity.loadDetails(true, false)
    }

    override fun loadMore() {
        activity.counter++
        activity.loadDetails(false, true)
    }

    override fun onGoodsClicked(g: GoodsEntity) {
        val intent = Intent(activity.context, ActivityGoodsDetails::class.java)
        intent.putExtra("data", g)
        intent.putExtra("st", activity.store)
        activity.startActivity(intent)
    }
}
