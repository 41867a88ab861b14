/*
 * Shows one goods item's sales over the date range passed in the intent, and can switch to a
 * record list served by a second endpoint; both lists come from paged POST requests. onCreate
 * reads the goods, dates, optional store and group from the intent, builds both adapters, and then
 * calls selectDayType(0). selectDayType resets counter to the first page and calls loadSalesList
 * for type 0 or loadStockList for any other type. Both loaders share the inherited counter,
 * retryLimit and isFirstLoad. A first-page reply swaps the RecyclerView to that loader's adapter
 * and replaces its data, while later pages are appended.
 */
package cn.nornefen.yunsung.activity.sale

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.yunsung.views.DragFloatActionButton

import app.util.AppConfig
import app.util.ToastUtils
import app.request.GoodsUtils
import app.sale.adapter.SaleStoreAdapter
import app.sale.adapter.StoreRecordAdapter
import app.sale.listeners.QueryClickListener
import app.sale.listeners.SaleTodayCallbacks
import app.sale.listeners.TodayDetailsClickListener
import graphics.ColorUtil
import unnamed.CommonUtils

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivitySaleTodayDetails: ActivityBase3() {

    /**
     * goods, startDate, endDate, store and group are all set from intent extras in onCreate and
     * are read by both loaders; store stays null when the "st" extra is absent.
     */
    lateinit var goods: GoodsEntity
    var startDate: String? = null
    var endDate: String? = null
    var store: StoreEntity? = null

    lateinit var saleAdapter: SaleStoreAdapter
    lateinit var stockAdapter: StoreRecordAdapter

    lateinit var group: GoodsGroup

    var dialog: Dialog? = null

    var tip1Text: TextView? = null
    var tip2Text: TextView? = null
    var tip3Text: TextView? = null
    var moneyText: TextView? = null
    var numText: TextView? = null
    var billText: TextView? = null

    var headText1: TextView? = null
    var headText2: TextView? = null
    var headText3: TextView? = null

    /**
     * Starts at -1 so that the first selectDayType(0) call from onCreate is not dropped by the
     * same-type check.
     */
    var dayType = -1	// 每日条目切换

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.activity_sale_day)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        // The floating menu button from the shared layout is hidden on this screen.
        findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.GONE

        // 初始化
        goods = intent.getSerializableExtra("data") as GoodsEntity
        startDate = intent.getStringExtra("ds")
        endDate = intent.getStringExtra("de")
        val tmpStore = intent.getSerializableExtra("st")
        // The extra is read a second time only when the first read is non-null, so a missing "st"
        // leaves store null instead of failing the cast.
        store = if(tmpStore == null) null else intent.getSerializableExtra("st") as StoreEntity
        // Unlike "st", the "data" and "group" extras are cast without a null check, so both must
        // be present or onCreate throws.
        group = intent.getSerializableExtra("group") as GoodsGroup
        // 控件
        findViewById<AppCompatImageView>(R.id.sale_back).setOnClickListener(TodayDetailsClickListener(this, DEFAULT_VALUE))
        findViewById<DinTextView>(R.id.sale_title).text = goods.stname
        findViewById<LinearLayout>(R.id.sale_timeView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.sale_groupView).visibility = View.GONE

        // 头部text
        findViewById<TextView>(R.id.sale_tip1).text = "今日销售"
        findViewById<TextView>(R.id.sale_tip2).text = "成交单数"
        findViewById<TextView>(R.id.sale_tip3).text = "销售数量"
        findViewById<DinTextView>(R.id.sale_money).setTextColor(ColorUtil.getColor(R.color.colorRed, context))

        saleAdapter = SaleStoreAdapter(this, SaleTodayCallbacks(this)).apply {
            itemViewType = 3
        }
        // stockAdapter is built now but is placed on the RecyclerView only when loadStockList
        // receives its first page.
        stockAdapter = StoreRecordAdapter(context, SaleTodayCallbacks(this))

        findViewById<RecyclerView>(R.id.sale_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivitySaleTodayDetails.context, RecyclerView.VERTICAL, false)
            adapter = saleAdapter
        }
        findViewById<PullToRefreshLayout>(R.id.sale_sl).setRefreshListener(SaleTodayCallbacks(this))

        // 每日条目
        findViewById<LinearLayout>(R.id.sale_day_type0).setOnClickListener(QueryClickListener(this, 0))
        findViewById<LinearLayout>(R.id.sale_day_type1).setOnClickListener(TodayDetailsClickListener(this, 1))
        findViewById<LinearLayout>(R.id.sale_day_type2).setOnClickListener(QueryClickListener(this, 1))
        // Type 0 differs from the initial dayType of -1, so this call always goes on to load the
        // sales list.
        selectDayType(0)
    }

    /**
     * Posts token, company, store, date range, page (counter) and retryLimit to retailsBillsUrl
     * and fills stockAdapter. With neither flag set a blocking loading dialog is used; isRefresh
     * means the pull-to-refresh header and isLoad the load-more footer, and onFinished closes the
     * matching one.
     */
    fun loadStockList(isRefresh: Boolean, isLoad: Boolean) {
        // Until the first successful reply a failure shows the full-screen network error view, so
        // that view is hidden again before each new attempt.
        if(isFirstLoad) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }
        if(!isRefresh && !isLoad) {
            showLoadingDialog()
        }
        val params = RequestParams(AppConfig.retailsBillsUrl)
        CommonUtils.addTokenParameter(AppConfig.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "com")
        // A null store, or one with id -1, sends an empty st value; otherwise the id string comes
        // from AdapterUtils.getStoreIdString.
        params.addBodyParameter("st", if(store == null || store!!.id == -1) "" else AdapterUtils.getStoreIdString(store!!))
        params.addBodyParameter("ds", startDate)
        params.addBodyParameter("de", endDate)
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        // Likewise, a group id of -1 sends an empty cgid.
        params.addBodyParameter("cgid", if(group.id == -1) "" else AdapterUtils.getGroupIdString(group))
        params.addBodyParameter("key", "")
        x.http().post(
            params,
            object : Callback.CommonCallback<JSONObject> {
                override fun onCancelled(cex: Callback.CancelledException?) {}
                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    // On a failed load-more, counter is decremented, so the next request goes out
                    // with one less than the page number that just failed.
                    if(isLoad) counter--
                    if(isFirstLoad) {
                        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                    } else {
                        ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                    }
                }
                // Runs after both success and error, closing whichever indicator this call opened.
                override fun onFinished() {
                    if (isRefresh) {
                        findViewById<PullToRefreshLayout>(R.id.sale_sl).finishRefresh()
                    } else if (isLoad) {
                        findViewById<PullToRefreshLayout>(R.id.sale_sl).finishLoadMore()
                    } else {
                        dismissLoadingDialog()
                    }
                }
                override fun onSuccess(result: JSONObject) {
                    if (result.getBoolean("success")) {
                        isFirstLoad = false
                        // The whole reply is parsed as TempGoods and its data list is used,
                        // whereas loadSalesList parses only the inner data object and reads its
                        // list.
                        val gson = AppConfig.gson.fromJson(result.toString(), TempGoods::class.java)
                        val list = gson.data
                        // counter equal to DEFAULT_VALUE (0) marks the first page: the
                        // RecyclerView switches to stockAdapter and its records are replaced. Any
                        // other page is appended. For example, counter 0 gives a fresh list, and
                        // counter 1 adds the next page beneath it.
                        if (counter == DEFAULT_VALUE) {
                            findViewById<RecyclerView>(R.id.sale_rv).adapter = stockAdapter
                            // list!! throws if the reply carries no data list.
                            stockAdapter.records = list!!
                        } else {							// Load More
                            stockAdapter.records.addAll(list!!)
                        }
                        stockAdapter.notifyDataSetChanged()
                        // The empty view shows only when the adapter holds no items after the
                        // update.
                        findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (stockAdapter.itemCount == 0) View.VISIBLE else View.GONE
                    } else {
                        // A reply whose success flag is false has its msg passed to
                        // handleLoginError.
                        handleLoginError(result.getString("msg"))
                    }
                }
            }
        )
    }

    /**
 	 * 商品销售列表及统计
	 */
    fun loadSalesList(isRefresh: Boolean, isLoad: Boolean) {
        if(isFirstLoad) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }
        if(!isRefresh && !isLoad) {
            showLoadingDialog()
        }
        // Follows the same request and callback pattern as loadStockList, but posts the goods id
        // to retailsCommodityListUrl with an empty cgid and also fills the three header totals.
        val params = RequestParams(AppConfig.retailsCommodityListUrl)
        CommonUtils.addTokenParameter(AppConfig.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "com")
        params.addBodyParameter("id", goods.id.toString())
        params.addBodyParameter("ds", startDate)
        params.addBodyParameter("de", endDate)
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        params.addBodyParameter("cgid", "")
        // Here a null store sends an empty st, while any other store sends its raw id, including
        // -1.
        params.addBodyParameter("st", store?.let { it.id.toString() } ?: "")
        x.http().post(
            params,
            object : Callback.CommonCallback<JSONObject> {
                override fun onCancelled(cex: Callback.CancelledException?) {}
                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    if(isLoad) counter--
                    if(isFirstLoad) {
                        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                    } else {
                        ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                    }
                }
                override fun onFinished() {
                    if (isRefresh) {
                        findViewById<PullToRefreshLayout>(R.id.sale_sl).finishRefresh()
                    } else if (isLoad) {
                        findViewById<PullToRefreshLayout>(R.id.sale_sl).finishLoadMore()
                    } else {
                        dismissLoadingDialog()
                    }
                }
                override fun onSuccess(result: JSONObject) {
                    if (result.getBoolean("success")) {
                        isFirstLoad = false
                        // The data object is taken as raw JSON text and every occurrence of
                        // "curstock" is rewritten to "stock" before Gson parsing, so Gson sees
                        // stock wherever the reply has curstock.
                        val data = result.getString("data").replace("curstock", "stock")
                        val gson = AppConfig.gson.fromJson(data, TempGoods::class.java)
                        val list = gson.list
                        if (counter == DEFAULT_VALUE) {
                            findViewById<RecyclerView>(R.id.sale_rv).adapter = saleAdapter
                            saleAdapter.listData = list!!
                            // The totals in data.stat are written only with the first page, so
                            // load-more pages leave the header unchanged; bill is read as an int,
                            // money and sold as strings.
                            val stat = result.getJSONObject("data").getJSONObject("stat")
                            findViewById<DinTextView>(R.id.sale_money).text = stat.getString("money")
                            findViewById<DinTextView>(R.id.sale_num).text = stat.getInt("bill").toString()
                            findViewById<DinTextView>(R.id.sale_bill).text = stat.getString("sold")
                        } else {							// Load More
                            saleAdapter.listData.addAll(list!!)
                        }
                        saleAdapter.notifyDataSetChanged()
                        findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (saleAdapter.itemCount == 0) View.VISIBLE else View.GONE
                    } else {
                        handleLoginError(result.getString("msg"))
                    }
                }
            }
        )
    }

    /**
     * Switches between the two lists; repeating the current type returns without reloading, and
     * any type other than 0 loads the stock list.
     */
    fun selectDayType(type: Int) {
        if(type == dayType) {
            return
        }
        // Resetting counter makes the following load take the first-page path, which swaps the
        // adapter and replaces its data.
        counter = DEFAULT_VALUE
        dayType = type
        if(type == 0) {
            // The highlight colour moves between sale_bill and sale_num to mark the chosen type.
            findViewById<DinTextView>(R.id.sale_bill).setTextColor(ColorUtil.getColor(R.color.colorBlue, context))
            findViewById<DinTextView>(R.id.sale_num).setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, context))
            dayType = 0
            loadSalesList(false, false)
        } else {
            findViewById<DinTextView>(R.id.sale_bill).setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, context))
            findViewById<DinTextView>(R.id.sale_num).setTextColor(ColorUtil.getColor(R.color.colorBlue, context))
            dayType = 1
            loadStockList(false, false)
        }
    }

    companion object {

        /**
         * Page value of the first page in both loaders; it is also the argument given to the
         * back-button listener.
         */
        const val DEFAULT_VALUE = 0
    }
}
