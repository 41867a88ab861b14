/*
 * Handles the goods-selection screen's callbacks. A goods tap posts a detail request, the size-row
 * actions change quantities in colorSizeAdapter, and pull-to-refresh pages through loadGoods using
 * counter.
 */
package app.sale.listeners

import android.content.Intent
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.sale.ActivitySaleSelectGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.http.RequestParams
import org.xutils.x
import app.request.GoodsUtils
import app.util.AppState
import unnamed.CommonUtils

class GoodsSelectCallback(val activity: ActivitySaleSelectGoods)
    : ItemClickListener, BaseRefreshListener, GoodsImageAdapter.GoodsClickListener, InStoreAdapter3.InStoreActionListener {

    override fun onGoodsClick(entity: GoodsEntity) {
        activity.showLoading()
        val params = RequestParams(AppState.goodsDetailUrl)
        params.addBodyParameter("id", entity.id.toString())
        GoodsUtils.addComParam(AppState.user, params, "com")
        CommonUtils.addTokenParam(AppState.user, params, "tkn")
        // AppState.user!! throws if no user is set, and GoodsFetchCallback receives the reply.
        params.addBodyParameter("st", AppState.user!!.store.toString())
        x.http().post(params, GoodsFetchCallback(activity))
    }

    override fun onSubClick(position: Int) {
        activity.colorSizeAdapter!!.apply {
            // onSubClick and onNumClick both go through addToSizeNum, this one with +1 and
            // onNumClick with -1. Each then redraws the list and recomputes the confirm state.
            colorSizes[position].num = CommonUtils.addToSizeNum(colorSizes[position], 1)
            notifyDataSetChanged()
        }
        ActivitySaleSelectGoods.updateSureEnabled(activity)
    }

    override fun onNumClick(position: Int) {
        activity.colorSizeAdapter!!.apply {
            colorSizes[position].num = CommonUtils.addToSizeNum(colorSizes[position], -1)
            notifyDataSetChanged()
        }
        ActivitySaleSelectGoods.updateSureEnabled(activity)
    }

    override fun onAddClick(position: Int) {
        val adapter = activity.colorSizeAdapter!!
        // The tapped row is set to exactly 1, not incremented, before all quantities are copied
        // into goods.
        adapter.colorSizes[position].num = 1
        val putGoods = adapter.goods
        // Every goods item whose citem matches a size row takes that row's num. For rows A=1 and
        // B=3 and items A, B and C, A and B become 1 and 3 and C keeps its value. A null num on
        // any row throws.
        adapter.colorSizes.forEach { size ->
            putGoods!!.item!!.forEach { goodsSize ->
                if (goodsSize.citem == size.citem) {
                    goodsSize.num = size.num!!
                }
            }
        }
        val resultIntent = Intent()
        resultIntent.putExtra("data", putGoods)
        activity.setResult(1, resultIntent)
        activity.onBackPressed()
    }

    override fun onDeleteGroup() {}

    override fun refresh() {
        // refresh restarts counter at 0 and loadMore advances it by one; refresh passes (true,
        // false) to loadGoods and loadMore passes (false, true).
        activity.counter = 0
        activity.loadGoods(true, false)
    }

    override fun loadMore() {
        activity.counter++
        activity.loadGoods(false, true)
    }

}
