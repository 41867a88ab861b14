package handlers

import app.instore.handlers.SelectGoodsCallback
import app.request.GoodsUtils
import app.util.AppState
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.instore.ActivitySelectGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

/**
 * Goods picker: pull refresh reloads page 0, pull up loads the next page; a goods row fetches the
 * goods' colour/sizes (Commodity/cinfo, or allocate/cinfo for the picker's store) and
 * SelectGoodsCallback returns it.
 */
class SelectGoodsRefreshListener(private val activity: ActivitySelectGoods) : BaseRefreshListener, GoodsImageAdapter.GoodsClickListener {
    override fun refresh() {
        activity.counter = ActivitySelectGoods.INITIAL_PAGE
        activity.loadGoods(true, false, false)
    }

    override fun loadMore() {
        activity.counter++
        activity.loadGoods(false, true, false)
    }

    override fun onGoodsClick(entity: GoodsEntity) {
        activity.showLoadingDialog()
        val store = activity.store
        val params = RequestParams(if (store == null) AppState.commodityInfoUrl else AppState.allocateInfoUrl)
        params.addBodyParameter("id", "${entity.id}")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        store?.let { params.addBodyParameter("st", "${it.id}") }
        x.http().post(params, SelectGoodsCallback(activity))
    }
}
