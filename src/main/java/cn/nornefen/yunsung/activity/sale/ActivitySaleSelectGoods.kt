/*
 * Shows a store's sellable goods in a paged, searchable list with pull-to-refresh and load-more,
 * fetched by an HTTP POST. onCreate wires the views and starts the first load; every later
 * refresh, load-more or search goes through loadGoods again with its own mode flags. loadGoods
 * reads the shared page counter and first-load flag from the base class; its response either
 * replaces or extends the adapter's list and sets the empty view. The companion method enables the
 * confirm view from the selected colour and size counts.
 */
package cn.nornefen.yunsung.activity.sale

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.TempGoods

import kotlinx.android.synthetic.main.activity_select_goods.*

import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow
import app.sale.listeners.GoodsSelectCallback
import app.sale.listeners.SaleSelectClickListener
import app.sale.listeners.SaleSelectGoodsClick
import unnamed.OpUtils

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams

class ActivitySaleSelectGoods : ActivityBase3() {

    lateinit var recyclerView: RecyclerView
    lateinit var goodsAdapter: GoodsImageAdapter
    /**
     * Read only by updateSureEnabled, together with sureView; both must be assigned before that
     * method runs, or lateinit access throws.
     */
    lateinit var colorSizeAdapter: InStoreAdapter3
    lateinit var presenter: CustomPopupWindow
    lateinit var sureView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_goods)
        setStatusBarLightMode(this, true)
        setStatusBarColor(this, R.color.colorTrans)
        // 点击返回
        sp_close.setOnClickListener(
            SaleSelectGoodsClick(this, 0)
        )
        // 搜索相关
        item_search_sure.isEnabled = true
        item_search_et.setOnEditorActionListener(SearchActionListener(14, this))
        item_search_sure.setOnClickListener(
            SaleSelectGoodsClick(this@ActivitySaleSelectGoods, 1)
        )
        itemNetWrong_retry.setOnClickListener(SaleSelectClickListener(this, 0))
        select_goods_headAdd.setOnClickListener(
            SaleSelectGoodsClick(this@ActivitySaleSelectGoods, 2)
        )
        // 添加商品相关
        select_goods_add.visibility = View.GONE
        select_goods_empTv.text = "该店铺还没有可卖商品"
        select_goods_add.setOnClickListener(
            SaleSelectClickListener(this@ActivitySaleSelectGoods, 1)
        )
        // 下拉刷新相关
        select_goods_pl.setRefreshListener(GoodsSelectCallback(this))
        select_goods_pl.setCanLoadMore(true)
        // 列表相关
        select_goods_rv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        goodsAdapter = GoodsImageAdapter(this, GoodsSelectCallback(this))
        goodsAdapter.showImage = false
        select_goods_rv.adapter = goodsAdapter
        // 网络
        loadGoods(false, false)
    }

    /**
     * isRefresh and isMore pick which progress indicator is shown and later closed; with both
     * false it is a plain load behind a blocking dialog.
     */
    fun loadGoods(isRefresh: Boolean, isMore: Boolean) {
        if (!isRefresh && !isMore) {
            showLoadingDialog()
        }
        // The error view stays up only until a load starts while the first-load flag is set; once
        // a load succeeds, later failures use a toast instead.
        if (isFirstLoad) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppState.retailComListUrl)
        OpUtils.addTokenParameter(AppState.user, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.user, params, "com")
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        OpUtils.addStoreParameter(AppState.user, params, "st")
        // 搜索
        OpUtils.addTextParameterAndGetHttp(item_search_et, params, "key").post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    if (isFirstLoad) {
                        isFirstLoad = false
                    }
                    val tempGoods = AppState.gson.fromJson(result.toString(), TempGoods::class.java) as TempGoods
                    val data = tempGoods.data
                    // Page 0 replaces the whole list, e.g. after a refresh or search; any other
                    // page, e.g. 2, is appended to what is already shown.
                    if (counter == FIRST_PAGE) {
                        goodsAdapter.goods = data!!
                    } else {
                        goodsAdapter.goods.addAll(data!!)
                    }
                    // The empty view and the header add button are always opposite: with 0 items
                    // the empty view shows and the button hides.
                    select_goods_emp.visibility = if (goodsAdapter.itemCount == 0) View.VISIBLE else View.GONE
                    select_goods_headAdd.visibility = if (goodsAdapter.itemCount == 0) View.GONE else View.VISIBLE
                    goodsAdapter.notifyDataSetChanged()
                } else {
                    // A false success flag is treated as a login-state problem and passed the
                    // server's msg text.
                    handleLoginError(result.getString("msg"))
                }
            }
            override fun onCancelled(cex: Callback.CancelledException) {}
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // Lowers the counter by one page, so a later load-more requests the same page
                // again.
                if (isMore) counter--
                // 首次加载失败时显示整页的网络错误视图
                if (isFirstLoad) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }
            override fun onFinished() {
                if (isRefresh) {
                    select_goods_pl.finishRefresh()
                } else if (isMore) {
                    select_goods_pl.finishLoadMore()
                } else {
                    dismissLoadingDialog()
                }
            }
        })
    }

    companion object {
        const val FIRST_PAGE = 0

        // 只有已选数量不为 0 时才能确认
        @JvmStatic
        fun updateSureEnabled(activity: ActivitySaleSelectGoods) {
            // Each colour/size entry adds its count via addToSizeNum; e.g. counts 0 and 3 give 3,
            // enabling the confirm view, while all zeros disable it.
            var num = 0
            activity.colorSizeAdapter.colorSizes.forEach { colorSize ->
                num = OpUtils.addToSizeNum(colorSize, num)
            }
            activity.sureView.isEnabled = num != 0
        }
    }

    /**
     * Finishes directly and then sets the zoom-in and push-bottom-out transition for the exit.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

}
