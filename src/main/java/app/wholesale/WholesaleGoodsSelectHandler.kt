package app.wholesale

import unnamed.CommonUtils
import android.content.Intent
import app.request.GoodsUtils
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeSaleSelectGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState

/**
 * 批发商品选择 点击事件处理器
 */
class WholesaleGoodsSelectHandler(
    private val activity: ActivityWholeSaleSelectGoods
) : ItemClickListener, BaseRefreshListener, GoodsImageAdapter.GoodsClickListener, InStoreAdapter3.InStoreActionListener {

    override fun onGoodsClick(data: GoodsEntity) {
        activity.showLoading()
        // Tapping a goods posts a stock request with the goods id, the company, the token and the
        // store, and GoodsLoadCallback handles the reply. currentUser must be set, because the
        // store parameter dereferences it with !!.
        val params = RequestParams(AppState.retailComStockUrl).apply {
            addBodyParameter("id", data.id.toString())
            // The company and token are added under the names "com" and "tkn", next to "id" and
            // "st".
            GoodsUtils.addCompanyParam(AppState.currentUser, this, "com")
            CommonUtils.addTokenParameter(AppState.currentUser, this, "tkn")
            addBodyParameter("st", AppState.currentUser!!.store.toString())
        }
        x.http().post(params, GoodsLoadCallback(activity))
    }

    override fun onAddClick(position: Int) {
        // The tapped row is set to 1 before the copy, whatever it held before.
        activity.colorSizeAdapter!!.colorSizes[position].num = 1
        val goodsData = activity.colorSizeAdapter!!.goods
        // copy the chosen quantities back into the goods before returning it
        for (cs in activity.colorSizeAdapter!!.colorSizes) {
            // Quantities are copied from the adapter rows onto the goods' own items by matching
            // citem. An item with no matching row keeps its old num, and several items sharing one
            // citem all receive the same value.
            for (citem in goodsData!!.item!!) {
                if (citem.citem == cs.citem) {
                    citem.num = cs.num!!
                }
            }
        }
        val intent = Intent()
        intent.putExtra("data", goodsData)
        // The caller receives result code 1 with the updated goods under "data" once onBackPressed
        // closes this screen.
        activity.setResult(1, intent)
        activity.onBackPressed()
    }

    override fun onSubClick(position: Int) {
        // Passes a step of 1 to addToSizeNum and stores what it returns on the same row;
        // onNumClick passes -1 instead.
        val num = activity.colorSizeAdapter!!.colorSizes[position].let { CommonUtils.addToSizeNum(it, 1) }
        activity.colorSizeAdapter!!.colorSizes[position].num = num
        activity.colorSizeAdapter!!.notifyDataSetChanged()
        // updateSureButton is called after every quantity change, once the adapter has been told
        // to redraw.
        ActivityWholeSaleSelectGoods.updateSureButton(activity)
    }

    override fun onNumClick(position: Int) {
        // Same flow as onSubClick but with a step of -1.
        val num = activity.colorSizeAdapter!!.colorSizes[position].let { CommonUtils.addToSizeNum(it, -1) }
        activity.colorSizeAdapter!!.colorSizes[position].num = num
        activity.colorSizeAdapter!!.notifyDataSetChanged()
        ActivityWholeSaleSelectGoods.updateSureButton(activity)
    }

    override fun refresh() {
        activity.let {
            // page is set before loadGoods, so the request reads the new value; refresh passes
            // (true, false) and loadMore passes (false, true).
            it.page = 0
            it.loadGoods(true, false)
        }
    }

    override fun loadMore() {
        activity.let {
            // Incremented before loading, so from page 0 a loadMore requests page 1.
            it.page++
            it.loadGoods(false, true)
        }
    }

    override fun onDeleteGroup() {
        // no-op
    }
}
