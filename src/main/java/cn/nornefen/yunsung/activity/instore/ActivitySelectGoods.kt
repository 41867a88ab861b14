/*
 * Lists goods for picking, either the general goods list or, when a store was passed in, that
 * store's allocated goods, with search and paging. onCreate reads the optional store and the
 * isBack flag, wires the search box, refresh layout and adapter, then asks for the first page.
 * loadGoods posts one paged request and fills the adapter: page INITIAL_PAGE replaces the list and
 * later pages append to it. onActivityResult reloads from the first page after a child screen
 * returns, or passes a chosen item back to the caller when isBack is set.
 */
package cn.nornefen.yunsung.activity.instore

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods

import app.request.GoodsUtils
import app.instore.handlers.SelectGoodsActionListener
import app.instore.handlers.SelectGoodsClickListener
import handlers.SearchTextWatcher
import handlers.SelectGoodsRefreshListener
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils

import kotlinx.android.synthetic.main.activity_select_goods.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

class ActivitySelectGoods: ActivityBase3() {

    /**
     * Created in onCreate; loadGoods dereferences it with !!, so loadGoods must not run before
     * onCreate.
     */
    private var goodsAdapter : GoodsImageAdapter? = null

    /**
     * Null unless the launching intent carried a StoreEntity under "data"; it picks the endpoint
     * and adds the "st" parameter.
     */
    var store: StoreEntity? = null
    /**
     * When true, a result from request 45 that carries "data" is forwarded to this screen's caller
     * instead of reloading.
     */
    var isBack = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_goods)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorWhite)
        store = if (intent.getSerializableExtra("data") == null) null else intent.getSerializableExtra("data") as StoreEntity
        isBack = intent.getBooleanExtra("isBack", false)
        sp_close.setOnClickListener(SelectGoodsClickListener(this, 0))
        item_search_sure.isEnabled = true
        item_search_et.hint = context.getString(R.string.searchGoods)
        item_emp_tv.text = "没有搜索到商品"
        select_goods_empTv.text = "还没有商品哦~"
        select_goods_add.setOnClickListener(SelectGoodsActionListener(this, 0))
        item_search_et.setOnEditorActionListener(EditorActionHandler(12, this))
        item_search_et.addTextChangedListener(SearchTextWatcher(this))
        item_search_sure.setOnClickListener(SelectGoodsActionListener(this, 1))
        item_search_add.setOnClickListener(SelectGoodsClickListener(this, 1))
        select_goods_pl.setRefreshListener(SelectGoodsRefreshListener(this))
        select_goods_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        goodsAdapter = GoodsImageAdapter(this, SelectGoodsRefreshListener(this))
        select_goods_rv.adapter = goodsAdapter
        // Resets paging so the first response replaces rather than appends.
        counter = INITIAL_PAGE
        loadGoods(false, false, true)
    }

    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    /**
     * The three flags name the trigger, and onFinished uses them to close the right indicator; the
     * request also sends the current search text as "key" and the page number in counter.
     */
    fun loadGoods(isRefresh: Boolean, isLoadMore: Boolean, isLoading: Boolean) {
        // The network-error view is shown only on the first load and hidden again before each
        // retry of it; later failures only toast.
        if(isFirstLoad)
            itemNetWrong_view.visibility = View.GONE
        if(isLoading)
            showLoadingDialog()
        // A store switches the request to the allocated-goods list for that store.
        val params = RequestParams(
            if(store == null)
                AppState.commodityRecordsUrl
            else
                AppState.allocateCommListUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("p", "$counter")
        params.addBodyParameter("r", "$retryLimit")
        store?.let {
            params.addBodyParameter("st", "${it.id}")
        }
        CommonUtils.addTextParameterAndGetHttp(item_search_et, params, "key").post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(p0: Callback.CancelledException?) {}
            override fun onError(ex: Throwable?, p1: Boolean) {
                if(isFirstLoad)
                    itemNetWrong_view.visibility = View.VISIBLE
                else
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }
            override fun onSuccess(result: JSONObject) {
                if(result.getBoolean("success")) {
                    if(isFirstLoad)
                        isFirstLoad = false
                    val bean = AppState.gson.fromJson(result.toString(), TempGoods::class.java)
                    // Example: with counter 0 the response becomes the whole list; with counter 1
                    // its items are appended to the current list.
                    if(counter == INITIAL_PAGE)
                        goodsAdapter!!.goods = bean.data!!
                    else
                        goodsAdapter!!.goods.addAll(bean.data!!)

                    // No search text means the general empty view applies; with search text the
                    // "nothing found" view applies instead, so at most one of the two is visible.
                    if(AdapterUtils.getTextLength(item_search_et, "item_search_et.text") == 0) {
                        item_emp_view.visibility = View.GONE
                        select_goods_emp.visibility = if(goodsAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                    } else {
                        item_emp_view.visibility = if(goodsAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                        select_goods_emp.visibility = View.GONE
                    }
                    goodsAdapter!!.notifyDataSetChanged()
                    // The add button beside the search shows only when a search returned nothing.
                    if(GoodsUtils.isTextEmpty(item_search_et))
                        item_search_add.visibility = View.GONE
                    else
                        item_search_add.visibility = if(goodsAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else
                    handleLoginError(result.getString("msg"))
            }
            // The checks run in order, so only one indicator is closed: a refresh wins over a
            // load-more, and the dialog is dismissed only when neither was set.
            override fun onFinished() {
                if(isRefresh)
                    select_goods_pl.finishRefresh()
                else if(isLoadMore)
                    select_goods_pl.finishLoadMore()
                else if(isLoading)
                    dismissLoadingDialog()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 45: result 1 with a "data" item and isBack set returns that item to the caller
        // with result 2; every other outcome reloads page one without a dialog.
        if (requestCode == 45) {
            if (resultCode == 1) {
                if (data?.getSerializableExtra("data") != null && isBack) {
                    this.setResult(2, data)
                    onBackPressed()
                } else {
                    counter = INITIAL_PAGE
                    loadGoods(false, false, false)
                }
            } else {
                counter = INITIAL_PAGE
                loadGoods(false, false, false)
            }
        } else if (requestCode == 111) {
            item_search_et.setText("")
            counter = INITIAL_PAGE
            loadGoods(false, false, false)
        }
    }

    companion object {

        const val INITIAL_PAGE = 0
    }
}
