/*
 * Answers the goods details screen's callbacks through its static loaders or by starting screens,
 * and keeps all state on the activity. Each reload first sets pageIndex to 0, so loading restarts
 * from the first page. setPosition builds the per-store stock request itself and passes the reply
 * to StockPopupCallback together with the tapped store.
 */
package app.request

import android.content.Intent

import app.util.AppState

import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestAccountDetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity

import goods.stock.GoodsStockAdapter

import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

/**
 * Goods details actions: the per-store stock buttons (company: every store; others: the shared
 * view), a colour/size row (its stock in each store), a buyer row (that customer's accounts) and a
 * store row of the store popup (the goods' colour/size stock in that store).
 */
class GoodsActionHandler(private val activity: ActivityGoodsDetails) : GoodsStockAdapter.StockCallback, IndexCallback {

    /**
     * Both this and onRefresh load with an empty key and differ only in the flag passed, true here
     * and false there.
     */
    override fun onAddClick() {
        activity.pageIndex = 0
        ActivityGoodsDetails.loadGoodsByKey(activity, "", true)
    }

    override fun onRefresh() {
        activity.pageIndex = 0
        ActivityGoodsDetails.loadGoodsByKey(activity, "", false)
    }

    override fun onColorSizeClick(item: ColorSize) {
        // When no store is chosen, an empty StoreEntity is passed so the load still runs.
        ActivityGoodsDetails.loadStoreStock(activity, item, activity.store ?: StoreEntity(), true)
    }

    override fun onSupplierSelected(item: SupplierEntity) {
        activity.startActivity(Intent(activity.context, ActivityWholeGuestAccountDetails::class.java).putExtra("data", item))
    }

    override fun setPosition(idx: Int) {
        // idx indexes recycleAdapter.stores. The adapter and goods must already be set, or the !!
        // operators throw.
        val store = activity.recycleAdapter!!.stores[idx]
        val params = RequestParams(AppState.goodsStockUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        CommonUtils.addAccountParameter(AppState.currentUser, params, "act")
        params.addBodyParameter("id", activity.goods!!.id.toString())
        // The date bounds are sent only when they are set, so an open range leaves out ds and de.
        activity.dateStart?.let { params.addBodyParameter("ds", it) }
        activity.dateEnd?.let { params.addBodyParameter("de", it) }
        // A null id or id -1 sends an empty st. For example, id -1 gives "", while any other id
        // goes through AdapterUtils.storeIdString.
        params.addBodyParameter("st", if (store.id == null || store.id == -1) "" else AdapterUtils.storeIdString(store))
        x.http().post(params, StockPopupCallback(activity, store))
    }
}
