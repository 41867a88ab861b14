/*
 * Shows sales data for the hosting ActivitySale in a pull-to-refresh list, either as per-goods
 * summaries through SaleGoodsAdapter or as store sale records through StoreRecordAdapter.
 * onViewCreated wires the listeners and a "saleRefresh" receiver, then loadSaleParams copies the
 * date range, store and goods group from the activity and picks a loader by the activity's
 * selected tab. Both loaders post form parameters with xUtils, and on success they replace the
 * list when mode is 0 or append to it otherwise, pointing the shared RecyclerView at the adapter
 * they fill. postGoods reuses the same filter fields, so loadSaleParams must run before it.
 */
package app.sale.listeners

import android.app.Dialog
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.callback.BaseFragment
import app.sale.adapter.SaleGoodsAdapter
import app.sale.adapter.StoreRecordAdapter
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.base.EditorActionHandler
import cn.nornefen.yunsung.activity.sale.ActivitySale
import cn.nornefen.yunsung.activity.sale.SaleRefreshReceiver
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.views.DinTextView
import kotlinx.android.synthetic.main.fragment_sale.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class SaleFragment : BaseFragment() {

    /**
     * Picks the endpoint loadSaleGoods posts to and the goods adapter's viewMode; only 3 shows the
     * search row and sends its text as key.
     */
    var queryType = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sale, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sale = activity as ActivitySale
        // saleType 1 marks the goods adapter as isToday.
        saleType = sale.saleMode
        sale_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        sale_rv.adapter = goodsAdapter
        sale_sl.setRefreshListener(SaleGoodsActionListener(this, sale))
        // A new adapter with its own action listener is built on every view creation and bound to
        // the list just after.
        goodsAdapter = SaleGoodsAdapter(activity!!, SaleGoodsActionListener(this, sale))
        goodsAdapter?.viewMode = queryType
        sale_rv.adapter = goodsAdapter
        goodsAdapter!!.isToday = saleType == 1
        // A receiver left by an earlier view of this same fragment instance is unregistered first,
        // so the activity never holds two registrations and onDestroy only has the latest one to
        // remove.
        refreshReceiver?.let { activity!!.unregisterReceiver(it) }
        refreshReceiver = SaleRefreshReceiver(this, sale)
        activity!!.registerReceiver(refreshReceiver, IntentFilter("saleRefresh"))
        item_search_view.visibility = if (queryType == 3) View.VISIBLE else View.GONE
        item_search_sure.isEnabled = true
        item_search_et.setOnEditorActionListener(EditorActionHandler(17, this))
        item_search_sure.setOnClickListener(SaleCountDialogClickListener(this, 0))
        itemNetWrong_retry.setOnClickListener(DispatchClickListener(2, this))
        // The record adapter exists only in sale mode 1, and loadGoodsList dereferences it, so the
        // records tab depends on that mode.
        if (sale.saleMode == 1) {
            listAdapter = StoreRecordAdapter(activity!!, SaleRecordClickListener(this))
        }
        loadSaleParams()
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(refreshReceiver!!)
    }

    var loadingDialog: Dialog? = null

    /**
     * Resets mode to 0 so the next load replaces the list. Nothing is requested unless the
     * activity's currentPage equals expectedTab, which keeps fragments on other pages from
     * loading.
     */
    fun loadSaleParams() {
        val sale = activity as ActivitySale
        startDate = sale.queryDate
        endDate = sale.todayDate
        store = sale.selectedStore
        goodsGroup = sale.selectedGroup
        mode = 0
        if ((activity as ActivitySale).currentPage == expectedTab) {
            if (sale.selectedTab == 0) {
                mode = 0
                loadSaleGoods(false, false)
            } else {
                loadGoodsList(false, false)
            }
        }
    }

    companion object {

        const val ZERO_VALUE = 0

        /**
         * Posts the current filters plus goods.id to the spec endpoint, and ColorSizeCallback
         * receives the goods and its list position. A group or store id of -1 is sent as an empty
         * string: store id 12 becomes "12" and -1 becomes "". goodsGroup and store are
         * force-unwrapped, so loadSaleParams must have set them.
         */
        @JvmStatic
        fun postGoods(fragment: SaleFragment, goods: GoodsEntity, position: Int) {
            fragment.showProgress()
            val params = RequestParams(AppState.retailsSpecUrl).apply {
                addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
                addBodyParameter("cgid", if (fragment.goodsGroup!!.id != -1) String.format("%d", fragment.goodsGroup!!.id) else "")
                addBodyParameter("st", if (fragment.store!!.id != -1) String.format("%d", fragment.store!!.id) else "")
                addBodyParameter("ds", fragment.startDate)
                addBodyParameter("de", fragment.endDate)
                addBodyParameter("commid", String.format("%s", goods.id))
            }
            x.http().post(params, ColorSizeCallback(fragment, goods, position))
        }
    }

    var refreshReceiver: SaleRefreshReceiver? = null
    /**
     * Page index this fragment answers to, compared with the activity's currentPage in
     * loadSaleParams.
     */
    var expectedTab: Int = 0
    var startDate : String? = null
    var endDate : String? = null
    var store : StoreEntity? = null
    var goodsGroup : GoodsGroup? = null
    var saleType = 0
    var goodsAdapter : SaleGoodsAdapter? = null
    var listAdapter : StoreRecordAdapter? = null

    /**
     * With neither isRefresh nor isLoadMore set, the progress dialog is shown here and dismissed
     * in onFinished; otherwise onFinished stops the swipe layout's refresh or load-more animation.
     */
    fun loadSaleGoods(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore) showProgress()
        if (active) itemNetWrong_view.visibility = View.GONE
        val params = RequestParams(
            when (queryType) {
                1 -> AppState.retailsSortUrl
                -1 -> AppState.retailsSeasonUrl
                2 -> AppState.retailsBrandUrl
                3 -> AppState.retailsCommodityUrl
                5 -> AppState.retailsStoreUrl
                else -> AppState.retailsGuideUrl
            }
        ).apply {
            addBodyParameter("tkn", AppState.currentUser!!.token)
            addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
            addBodyParameter("cgid", if (goodsGroup!!.id != -1) AdapterUtils.groupIdText(goodsGroup) else "")
            addBodyParameter("st", if (store!!.id != -1) AdapterUtils.storeIdText(store) else "")
            addBodyParameter("ds", startDate)
            addBodyParameter("de", endDate)
            // mode, which is 0 for a fresh load, goes out as p, and limit goes out as r.
            addBodyParameter("p", "$mode")
            addBodyParameter("r", "$limit")
            if (queryType == 3) {
                addBodyParameter("key", item_search_et.text.toString())
            }
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    active = false
                    // The data string is rewritten before Gson reads it: an empty stat array
                    // becomes null, and every occurrence of curstock becomes stock, so
                    // "curstock":5 is read as "stock":5.
                    val goods = AppState.gson.fromJson(result.getString("data")
                            .replace("\"stat\":[]", "\"stat\":null")
                            .replace("curstock", "stock"),
                        TempGoods::class.java
                    )
                    val list = goods!!.list
                    if (mode == 0) {
                        when(queryType) {
                            // Query types 3 and 5 rebind the goods adapter because loadGoodsList
                            // may have put the record adapter on the same list.
                            3, 5 -> sale_rv.adapter = goodsAdapter
                        }
                        goodsAdapter!!.items = list!!
                        goodsAdapter!!.viewMode = queryType
                        // Totals come from the raw reply, not the parsed object, and are written
                        // into the activity's money, sold and bill views.
                        val stat = result.getJSONObject("data").getJSONObject("stat")
                        (activity as ActivitySale).run {
                            findViewById<DinTextView>(cn.nornefen.yunsung.R.id.sale_money).text = stat.getString("money")
                            findViewById<DinTextView>(cn.nornefen.yunsung.R.id.sale_num).text = stat.getString("sold")
                            findViewById<DinTextView>(cn.nornefen.yunsung.R.id.sale_bill).text = stat.getInt("bill").toString()
                        }
                    } else {
                        // Any mode other than 0 appends the new batch to the current items.
                        goodsAdapter!!.items.addAll(list!!)
                    }
                    goodsAdapter!!.notifyDataSetChanged()
                    item_emp_view.visibility = if (goodsAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else showServerError(result.getString("msg"))
            }

            override fun onFinished() {
                if (isRefresh) sale_sl.finishRefresh()
                else if (isLoadMore) sale_sl.finishLoadMore()
                else dismissProgress()
            }


            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // active is cleared after a successful reply, so the error view with its retry
                // button appears only while it is still set; later failures show only a toast.
                if (active) itemNetWrong_view.visibility = View.VISIBLE
                else ToastUtils.show(context, 2, context!!.getString(R.string.netWrong))
            }
            override fun onCancelled(cex: Callback.CancelledException) {}
        })

    }

    /**
     * Loads store sale records into listAdapter with the same filters as loadSaleGoods and an
     * empty key; network errors here always end in a toast.
     */
    fun loadGoodsList(isRefresh: Boolean, isLoadMore: Boolean) {
        if (active) itemNetWrong_view.visibility = View.GONE
        if (!isRefresh && !isLoadMore) showProgress()
        val params = RequestParams(AppState.retailsBillsUrl).apply {
            addBodyParameter("tkn", AppState.currentUser!!.token)
            addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
            addBodyParameter("st", if (store!!.id != -1) AdapterUtils.storeIdText(store) else "")
            addBodyParameter("ds", startDate)
            addBodyParameter("de", endDate)
            addBodyParameter("p", "$mode")
            addBodyParameter("r", "$limit")
            addBodyParameter("cgid", if (goodsGroup!!.id != -1) AdapterUtils.groupIdText(goodsGroup) else "")
            addBodyParameter("key", "")
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    active = false
                    // Here the whole reply is parsed, and the records are taken from its data
                    // field.
                    val data = AppState.gson.fromJson(result.toString(), TempGoods::class.java).data
                    if (mode == 0) {
                        // A fresh load switches the shared list to the record adapter.
                        sale_rv.adapter = listAdapter
                        listAdapter!!.records = data!!
                    } else {
                        listAdapter!!.records.addAll(data!!)
                    }
                    listAdapter!!.notifyDataSetChanged()
                    item_emp_view.visibility = if (listAdapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else showServerError(result.getString("msg"))
            }

            override fun onFinished() {
                if (isRefresh) sale_sl.finishRefresh()
                else if (isLoadMore) sale_sl.finishLoadMore()
                else dismissProgress()
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                ToastUtils.show(context, 2, context!!.getString(R.string.netWrong))
            }
            override fun onCancelled(cex: Callback.CancelledException) {}
        })
    }

    var summaryLabelA : TextView? = null
    var summaryLabelB : TextView? = null
    var summaryLabelC : TextView? = null
    var summaryLabelD : TextView? = null
    var summaryLabelE : TextView? = null
    var summaryLabelW : TextView? = null
    var summaryLabelX : TextView? = null
    var summaryLabelY : TextView? = null
    var summaryLabelZ : TextView? = null

}
