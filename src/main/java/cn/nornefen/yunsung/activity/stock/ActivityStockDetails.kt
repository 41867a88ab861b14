/*
 * Shows stock records for one goods entry that the caller passes in, together with the store,
 * group and price filters. onCreate reads these from the intent, sets up the header, search and
 * pull-to-refresh list, then calls reloadFirstPage. loadDetails builds the request from those
 * fields plus the shared counter, retryLimit and isFirstLoad state. On the first page it also
 * fills the money, cost and stock totals.
 */
package cn.nornefen.yunsung.activity.stock

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.goods.stock.StockDetailsActionListener
import app.goods.stock.StockDetailsRefreshListener
import app.goods.stock.StockSortPopupListener

import app.request.GoodsUtils.addCompanyParam

import app.util.AppState
import app.util.ToastUtils
import app.util.AppPrefs

import app.widget.CustomPopupWindow

import unnamed.addTextParameter
import unnamed.addTokenParameter

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.StockAdapter
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.getGroupIdString
import cn.nornefen.yunsung.activity.adapter.AdapterUtils.getStoreIdString
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods

import kotlinx.android.synthetic.main.activity_stock_details.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivityStockDetails : ActivityBase3() {

    companion object {
        const val DEFAULT_SORT = 0
    }

    /**
     * Read from the "type" extra, defaulting to 1. Sent to the server as mode + 1 and used to pick
     * how the title is shown.
     */
    var mode = 1
    var goodsGroup: GoodsGroup? = null
    var goods: GoodsEntity? = null
    var store: StoreEntity? = null
    /**
     * A sort code from "0" to "3" that sets the header label and is sent as "ot".
     */
    var sortOrder = "0"
    var minPrice = ""
    var maxPrice = ""
    var priceType = "B"
    var detailsAdapter: StockAdapter? = null
    var typePicker: CustomPopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_details)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorTrans)
        mode = intent.getIntExtra("type", 1)
        // These casts need the "data", "group" and "st" extras to be present. Without them,
        // onCreate throws.
        goods = intent.getSerializableExtra("data") as GoodsEntity
        goodsGroup = intent.getSerializableExtra("group") as GoodsGroup
        store = intent.getSerializableExtra("st") as StoreEntity
        minPrice = intent.getStringExtra("ps") ?: ""
        maxPrice = intent.getStringExtra("pe") ?: ""
        priceType = intent.getStringExtra("pt") ?: "B"
        colorManager_more.visibility = View.VISIBLE
        // Each sort code picks its own label. The else branch covers "3" and any unexpected value.
        colorManager_more.text = when(sortOrder) {
            "0" -> "库存升序"
            "1" -> "库存降序"
            "2" -> "已售升序"
            else -> "已售降序"
        }
        colorManager_more.setOnClickListener(StockSortPopupListener(this, DEFAULT_SORT))
        // In mode 3 the goods key is passed through AppPrefs.translateSeasonLabels before display.
        // Other modes show the key unchanged.
        colorManager_title.text = if (mode == 3) {
            AppPrefs.translateSeasonLabels(goods!!.key!!)
        } else
            goods!!.key
        stockDetails_back.setOnClickListener(StockDetailsActionListener(this, DEFAULT_SORT))
        item_search_et.hint = "搜索"
        item_search_et.setOnEditorActionListener(EditorActionHandler(18, this))
        item_search_sure.setOnClickListener(StockDetailsActionListener(this, 1))
        item_search_sure.isEnabled = true
        itemNetWrong_retry.setOnClickListener(StockSortPopupListener(this, 1))
        goods_stock_details_pl.setRefreshListener(StockDetailsRefreshListener(this))
        detailsAdapter = StockAdapter(this, StockDetailsRefreshListener(this))
        detailsAdapter!!.mode = 0
        goods_stock_details_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        goods_stock_details_rv.adapter = detailsAdapter
        reloadFirstPage()
    }

    /**
     * With both flags false, a loading dialog is shown and then dismissed in onFinished. Refresh
     * and load-more close the pull layout's indicator instead.
     */
    fun loadDetails(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore)
            showLoadingDialog()
        val params = RequestParams(AppState.stockCommodityUrl)
        addCompanyParam(AppState.currentUser, params, "com")
        addTokenParameter(AppState.currentUser, params, "tkn")
        // Sends the page counter itself, not an offset.
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        // The type sent is mode plus one. For example, mode 1 sends "2".
        params.addBodyParameter("t", (mode + 1).toString())
        params.addBodyParameter("k", goods!!.kval.toString())
        addTextParameter(item_search_et, params, "key")
        val st = store!!
        // An id of -1 sends an empty filter for both store and group. Otherwise the id string is
        // sent.
        params.addBodyParameter("st", if(st.id == null || st.id!! != -1) getStoreIdString(store) else "")
        val gg = goodsGroup!!
        params.addBodyParameter("cgid", if (gg.id == null || gg.id != -1) getGroupIdString(goodsGroup) else "")
        params.addBodyParameter("ot", sortOrder)
        // An empty minimum becomes "0", while the maximum is sent as entered. For example,
        // minPrice "", maxPrice "50" and type "B" give {"min":"0","max":"50","type":"B"}.
        val prc = JSONObject()
        prc.put("min", if (TextUtils.isEmpty(minPrice)) "0" else minPrice)
        prc.put("max", maxPrice)
        prc.put("type", priceType)
        params.addBodyParameter("prc", prc.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (isFirstLoad)
                    itemNetWrong_view.visibility = View.VISIBLE
                else
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onSuccess(result: JSONObject?) {
                if (result?.getBoolean("success") == true) {
                    isFirstLoad = false
                    val tv = AppState.gson.fromJson(result.getString("data"), TempGoods::class.java) as TempGoods
                    // Only page zero replaces the data and fills the summary totals from
                    // data.stat. Later pages append records.
                    if (counter == 0) {
                        detailsAdapter!!.data = tv.record!!
                        val obj = result.getJSONObject("data").getJSONObject("stat")
                        goods_stock_details_money.text = obj.getString("p")
                        // Cost is shown only when the user's cost flag is 1; otherwise "0.00" is
                        // shown.
                        goods_stock_details_cost.text = if (AppState.currentUser!!.cost == 1) obj.getString("cost") else "0.00"
                        goods_stock_details_num.text = obj.getString("stock")
                    } else
                        detailsAdapter!!.data.addAll(tv.record!!)
                    detailsAdapter!!.notifyDataSetChanged()
                    // The empty view follows the adapter's size after every successful load,
                    // including load-more.
                    item_emp_view.visibility = if (detailsAdapter!!.itemCount == 0)View.VISIBLE else View.GONE
                } else
                    handleLoginError(result!!.getString("msg"))
            }

            override fun onFinished() {
                when {
                    isRefresh -> goods_stock_details_pl.finishRefresh()
                    isLoadMore -> goods_stock_details_pl.finishLoadMore()
                    else -> dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * Resets paging so the next response replaces the list and the totals.
     */
    fun reloadFirstPage() {
        counter = 0
        loadDetails(isRefresh = false, isLoadMore = false)
    }
}
