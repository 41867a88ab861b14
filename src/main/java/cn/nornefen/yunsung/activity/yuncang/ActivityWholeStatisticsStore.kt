/*
 * Shows wholesale statistics for either one store or one customer shop over a date range, fetched
 * from a server and listed in a RecyclerView. onCreate reads the intent extras, wires the header,
 * swipe-refresh and retry controls, then calls loadData. loadData posts a form request whose
 * filters come from state, goods, group and billSource. StoreStatCallback fills the adapter or
 * shows the empty or error view, writes quantity and bill totals, and in onFinished closes
 * whichever loading indicator matches how the load began.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.callback.DispatchingListener
import app.listeners.StatisticsClickListener2
import app.listeners.StatisticsStoreClickListener
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase
import cn.nornefen.yunsung.activity.adapter.StatisticsStoreAdapter
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.TempGoods
import graphics.ColorUtil
import java.util.Date
import kotlinx.android.synthetic.main.activity_whole_statistics_store.*
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivityWholeStatisticsStore : ActivityBase() {

    lateinit var pendingTask: CustomPopupWindow

    private lateinit var adapter: StatisticsStoreAdapter

    private lateinit var beginDate: String
    private lateinit var endDate: String

    /**
     * Bill source filter: 0 means all, 1 sends BillSource "4" and 2 sends "1,2". Any other value
     * sends no bill-source field and is labelled as all by updateHeadMoreText.
     */
    var billSource: Int = 0
    /**
     * Equal to INITIAL_STATE (0), the query filters by store and the title uses the store name.
     * Any other value filters by the customer's shop.
     */
    private var state: Int = INITIAL_STATE
    private var group: GoodsGroup? = null

    private lateinit var goods: GoodsEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_statistics_store)
        setStatusBarColor(this, R.color.colorHead)
        setDarkStatusBar(this, true)

        state = intent.getIntExtra("state", 0)
        head_back.setOnClickListener(StatisticsClickListener2(this, 0))
        //单据来源（初始为全部）
        billSource = 0
        // Both dates start as today, so the first query covers a single day.
        beginDate = df.format(Date())
        endDate = beginDate
        group = intent.getSerializableExtra("group") as GoodsGroup?
        state = intent.getIntExtra("state", 0)
        // The cast is non-null, so the screen needs a "data" extra to open.
        goods = intent.getSerializableExtra("data") as GoodsEntity
        head_title.text =
            if (state == 0) "${goods.store}批发详情" else "${goods.cusname}${goods.shopname}"
        head_more.run {
            visibility = View.VISIBLE
            setTextColor(ColorUtil.getColor(R.color.selector_red,
                contextSafe))
            setOnClickListener(StatisticsStoreClickListener(
                this@ActivityWholeStatisticsStore,
                0))
        }
        wholeStatStore_sl.setOnRefreshListener(DispatchingListener(26, this))
        wholeStatStore_sl.setColorSchemeResources(R.color.colorBlue)

        adapter = StatisticsStoreAdapter(contextSafe)
        wholeStatStore_rv.run {
            layoutManager =
                LinearLayoutManager(contextSafe, LinearLayoutManager.VERTICAL, false)
            adapter = this@ActivityWholeStatisticsStore.adapter
        }
        itemNetWrong_retry.setOnClickListener(StatisticsStoreClickListener(
            this@ActivityWholeStatisticsStore,
            1))
        updateHeadMoreText()
        // Passes false so the first load shows the loading dialog instead of the swipe spinner.
        loadData(false)
    }

    /**
     * Pass true when the load comes from a swipe refresh. The same flag goes to the callback so
     * onFinished ends the matching indicator.
     */
    fun loadData(isRefresh: Boolean) {
        if (!isRefresh) {
            createLoadingDialog()
        }
        // With keepAlive the error view is shown inline instead of a toast, so it is hidden before
        // each new attempt.
        if (keepAlive) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppState.yshoworderOrderStoreUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, REQUEST_KEY_COMPANY)
        // The fixed times make the range cover whole days. For example, begin and end on the same
        // date span 00:00:01 to 23:59:59 of that day.
        params.addBodyParameter(REQUEST_KEY_BEGIN, String.format("%s 00:00:01", beginDate))
        params.addBodyParameter(REQUEST_KEY_END, String.format("%s 23:59:59", endDate))
        if (state == INITIAL_STATE) {
            params.addBodyParameter(REQUEST_KEY_STORE, goods.storeID.toString())
        } else {
            params.addBodyParameter(REQUEST_KEY_SHOP,
                goods.customerID.toString())
        }
        // Without a group an empty value is still sent for the group field.
        params.addBodyParameter(REQUEST_KEY_GROUP, group?.id?.toString() ?: "")
        when (billSource) {
            1->{
                params.addBodyParameter(REQUEST_KEY_BILL_SOURCE, "4")
            }
            2->{
                params.addBodyParameter(REQUEST_KEY_BILL_SOURCE, "1,2")
            }

        }
        x.http().post(params, StoreStatCallback(isRefresh, this))
    }

    fun updateHeadMoreText() {
        head_more.text =
            when (billSource) {
                0 -> "全部"
                1 -> "线上"
                2 -> "线下"
                else -> "全部"
            }
    }

    private class StoreStatCallback(
        private val refresh: Boolean,
        private val store: ActivityWholeStatisticsStore
    ) : Callback.CommonCallback<JSONObject> {

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            store.let {
                if (it.keepAlive) {
                    it.itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(it.contextSafe, 2, it.contextSafe.getString(
                        R.string.netWrong))
                }
            }
        }

        override fun onCancelled(cex: Callback.CancelledException?) {
        }

        override fun onSuccess(result: JSONObject?) {
            store.let {
                // Code 200 replaces the list with the parsed data, and 404 means no records, so it
                // clears the list and shows the empty view. Any other code is passed to
                // handleLoginError with the server message.
                when (result!!.getInt("code")) {
                    200 -> {
                        it.adapter.goodsList =
                            AppState.gson.fromJson(result.toString(), TempGoods::class.java).data!!
                        it.adapter.notifyDataSetChanged()
                        it.itemNetWrong_view.visibility = View.GONE
                        it.item_emp_view.visibility = View.GONE
                    }
                    404 -> {
                        it.adapter.goodsList = ArrayList()
                        it.adapter.notifyDataSetChanged()
                        it.item_emp_view.visibility = View.VISIBLE
                    }
                    else -> it.handleLoginError(result.getString("msg"))
                }
                // Runs after every branch. In the other-code case it totals whatever list the
                // adapter already held. For example, item nums "3" and "5" show 8, and the bill
                // field shows the adapter's itemCount.
                var num = 0
                for (i in it.adapter.goodsList) {
                    num += Integer.parseInt(i.num!!)
                }
                it.wholeStatStore_num.text = num.toString()
                it.wholeStatStore_bill.text = it.adapter.itemCount.toString()
            }
        }

        /**
         * Called after both success and error. It stops the swipe spinner for refreshes and
         * dismisses the dialog otherwise.
         */
        override fun onFinished() {
            store.run {
                if (refresh) {
                    wholeStatStore_sl.isRefreshing = false
                } else {
                    dismissLoadingDialog()
                }
            }
        }

    }
    /**
     * Form field names sent in the request body.
     */
    companion object {

        private const val REQUEST_KEY_COMPANY = "company"
        private const val REQUEST_KEY_BEGIN = "begin_time"
        private const val REQUEST_KEY_END = "end_time"
        private const val REQUEST_KEY_STORE = "store"
        private const val REQUEST_KEY_SHOP = "shop"
        private const val REQUEST_KEY_GROUP = "Setting_comgroup"
        private const val REQUEST_KEY_BILL_SOURCE = "BillSource"

        private const val INITIAL_STATE = 0
    }
}
