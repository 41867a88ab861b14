/*
 * Shows a paged list of goods statistics from the wholesale stats endpoint, filtered by selections
 * held in the host ActivityNewSelsaNix. loadGoods turns the activity's group, brand, store and
 * category selections, date range and tab index into a POST request sent through xUtils.
 * SelsaNixCallback then fills or extends the adapter and writes summary totals back to the
 * activity. A "selsaNix" broadcast reloads from the first page, the inherited mode field chooses
 * between replacing and appending rows, and the active flag decides whether failures show the
 * inline retry view or a toast.
 */
package cn.nornefen.yunsung.activity.whole.newcount

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter3.SelsaNixAdapter
import app.callback.BaseFragment
import app.wholesale.listener.SelsaNixCodeListener
import app.sale.listeners.DispatchClickListener
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.entity.GoodsEntity
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class FragmentSelsaNixCode : BaseFragment() {

    /**
     * Set in onActivityCreated to the same instance given to the RecyclerView; the callback
     * reaches the list through this field, so loads must not start before that point.
     */
    var adapter: SelsaNixAdapter? = null

    companion object {
        const val ZERO = 0
    }

    /**
     * Resetting mode to 0 makes the request start at offset 0 and makes the callback replace the
     * rows and refresh the activity totals instead of appending.
     */
    fun refreshGoods() {
        mode = 0
        loadGoods(false, false)
    }

    /**
     * Reacts only while the activity's dateRangeIndex is 1; an intent without a "type" extra
     * defaults to 34 and so follows the same rule as type 34.
     */
    val selsaNixReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == "selsaNix") {
                // type 34 only refreshes while the network error view is active
                if ((activity as ActivityNewSelsaNix).dateRangeIndex == 1 && (intent.getIntExtra("type", 34) != 34 || active)) {
                    refreshGoods()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(cn.nornefen.eyunshang.R.layout.fragment_goods_code, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val intentFilter = IntentFilter().apply {
            addAction("selsaNix")
        }
        // Registered here and unregistered in onDestroyView, so broadcasts only arrive while the
        // view exists.
        activity!!.registerReceiver(selsaNixReceiver, intentFilter)
        // The retry button on the network error view is routed through DispatchClickListener with
        // code 17 and this fragment.
        requireView().findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(DispatchClickListener(17, this))
        requireView().findViewById<PullToRefreshLayout>(R.id.fragment_goods_pl).setRefreshListener(SelsaNixCodeListener(this))

        requireView().findViewById<RecyclerView>(R.id.fragment_goods_rv).run {
            layoutManager = LinearLayoutManager(this@FragmentSelsaNixCode.context, RecyclerView.VERTICAL, false)
            // The adapter is stored in both the RecyclerView and the fragment field in one step so
            // the callback and the list share the same item list.
            adapter = SelsaNixAdapter(this@FragmentSelsaNixCode.activity!!, SelsaNixCodeListener(this@FragmentSelsaNixCode)).also { this@FragmentSelsaNixCode.adapter = it }
        }
    }

    fun loadGoods(refresh: Boolean, loadMore: Boolean) {
        // Only a plain load shows the progress dialog; pull-to-refresh and load-more use the
        // layout's own indicators, which onFinished closes.
        if (!refresh && !loadMore) {
            showProgress()
        }
        if (active) {
            requireView().findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }

        val activity = activity as ActivityNewSelsaNix

        // Any "ALL" entry means no group filter, so yr is sent empty, the same as an empty list.
        var selectAll: String? = null
        for (grp in activity.groupNames) {
            if (grp == "ALL") {
                selectAll = grp
                break
            }
        }

        // comma-joined list without the trailing comma
        val yr: String = if (selectAll != null || activity.groupNames.size == 0) {
            ""
        } else {
            buildString {
                for (grp in activity.groupNames) append("$grp,")
            }.let { it.substring(0, it.length - 1) }
        }

        // The same "ALL" check is repeated for brands, reusing selectAll after clearing it.
        selectAll = null
        for (brand in activity.brandNames) {
            if (brand == "ALL") {
                selectAll = brand
                break
            }
        }

        val ss: String = if (selectAll != null || activity.brandNames.size == 0) {
            ""
        } else {
            buildString {
                for (brand in activity.brandNames) append("$brand,")
            }.let { it.substring(0, it.length - 1) }
        }
        // Stores map to "0" when nothing is picked or any picked store has id -1; otherwise ids
        // are joined, e.g. ids 3 and 7 give "3,7".
        val store: String = if (activity.storeSelection.size == 0) {
            "0"
        } else {
            var isAllIn = false
            for (storeEntity in activity.storeSelection) {
                if (storeEntity.id == -1) {
                    isAllIn = true
                    break
                }
            }
            if (isAllIn) {
                "0"
            } else {
                buildString {
                    for (storeEntity in activity.storeSelection) append("${storeEntity.id},")
                }.let { it.substring(0, it.length - 1) }
            }
        }

        val params = RequestParams(AppState.wholestatWstatUrl).also {
            it.addParameter("com", AppState.currentUser!!.company.toString())
            it.addParameter("st", store)
            // The offset is the page number times 20, e.g. mode 2 gives off = 40, while the page
            // length comes from pageSize.
            it.addParameter("off", (mode * 20).toString())
            it.addParameter("lmt", pageSize.toString())
            it.addParameter("type", "comm")
            // Despite its name, this flag checks the category selection: an id of -1 or an empty
            // selection sends cgid as an empty string.
            var selectAllStore = false
            for (grpEntity in activity.groupSelection) {
                if (grpEntity.id == -1) {
                    selectAllStore = true
                    break
                }
            }

            val cgid: String = if (selectAllStore || activity.groupSelection.size == 0) {
                ""
            } else {
                buildString {
                    for (grpEntity in activity.groupSelection) append(String.format("%d,", grpEntity.id))
                }.let { s -> s.substring(0, s.length - 1) }
            }
            it.addParameter("cgid", cgid)
            // The date range is sent as one value, start and end joined by "@".
            it.addParameter("ctm", "${activity.startDate}@${activity.endDate}")

            // yr, ss and srt go in the request body, while the other filters are added with
            // addParameter.
            it.addBodyParameter("yr", yr)
            it.addBodyParameter("ss", ss)
            it.addBodyParameter("srt", String.format("%d", activity.tabIndex))
        }

        x.http().post(params, SelsaNixCallback(refresh, this, loadMore, activity))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity!!.unregisterReceiver(selsaNixReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Holds the flags of the load that started it so onFinished can close the matching indicator,
     * and holds the activity so the totals can be written back.
     */
    class SelsaNixCallback(private val isRefresh: Boolean, private val code: FragmentSelsaNixCode,
                             private val isLoadMore: Boolean, private val count: ActivityNewSelsaNix) : Callback.CommonCallback<JSONObject> {
        override fun onSuccess(result: JSONObject?) {
            // result is assumed non-null; a response without "success" or with missing fields
            // makes the JSON getters throw.
            if (result!!.getBoolean("success")) {
                // Clearing active after a good response means later failures show a toast instead
                // of the full-screen retry view.
                code.active = false

                val data = result.getJSONObject("data")
                val list = data.getJSONArray("list")
                val dataList = ArrayList<GoodsEntity>()
                for (j in 0 until list.length()) {
                    val item = list.getJSONObject(j)
                    val goods = GoodsEntity()
                    goods.id = item.getInt("id")
                    goods.commcode = item.getString("commcode")
                    goods.image = item.getString("image")
                    goods.topsort = item.getString("topsort")
                    goods.secsort = item.getString("secsort")
                    goods.subsort = item.getString("subsort")
                    goods.stock = item.getString("stock")
                    goods.instock = item.getString("instock")
                    goods.moneyWhole = item.getString("moneyWhole")
                    goods.numWhole = item.getString("numWhole")
                    goods.moneyRetail = item.getString("moneyRetail")
                    goods.numRetail = item.getString("numRetail")
                    dataList.add(goods)
                }
                // mode is read from the fragment when the response arrives, not when the request
                // was made, so a refresh started in the meantime changes whether rows are replaced
                // or appended.
                if (code.mode == 0) {
                    val stat = data.getJSONObject("stat")

                    // The summary values arrive as strings and are parsed here; text that is not a
                    // number throws NumberFormatException.
                    val numWhole = stat.getString("numWhole").toInt()
                    val moneyWhole = stat.getString("moneyWhole").toDouble()
                    val numRetail = stat.getString("numRetail").toInt()
                    val moneyRetail = stat.getString("moneyRetail").toDouble()
                    val numTotal = stat.getString("numTotal").toInt()
                    val moneyTotal = stat.getString("moneyTotal").toDouble()

                    count.allMoney = moneyTotal
                    count.allNum = numTotal
                    count.wholesaleMoney = moneyWhole
                    count.wholesaleNum = numWhole
                    count.retailMoney = moneyRetail
                    count.retailNum = numRetail
                    count.updateTotals()

                    // The first page replaces the whole list, while later pages are added to the
                    // end of the existing items.
                    code.adapter!!.items = dataList
                } else {
                    code.adapter!!.items.addAll(dataList)
                }
                code.adapter!!.notifyDataSetChanged()
                // The empty-state view depends on the total item count after the update, so it
                // stays hidden while earlier pages still show rows.
                code.view?.findViewById<RelativeLayout>(R.id.item_emp_view)?.run { visibility = if (code.adapter!!.itemCount == 0) View.VISIBLE else View.GONE }
            } else {
                // A response with success false shows the server's "msg" text and leaves the
                // current list and totals unchanged.
                code.showServerError(result.getString("msg"))
            }
        }

        override fun onCancelled(cex: Callback.CancelledException?) {}

        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            // While active is set, the inline network error view with its retry button is shown;
            // otherwise the existing list stays on screen and only a toast appears.
            if (code.active) {
                code.view?.findViewById<RelativeLayout>(R.id.itemNetWrong_view)?.visibility = View.VISIBLE
            } else {
                ToastUtils.showToast(code.context, 2, code.context!!.getString(cn.nornefen.eyunshang.R.string.netWrong))
            }
        }

        override fun onFinished() {
            // Exactly one indicator is closed, picked in the same order loadGoods used: refresh
            // first, then load-more, otherwise the progress dialog.
            if (isRefresh) {
                code.view?.findViewById<PullToRefreshLayout>(R.id.fragment_goods_pl)?.finishRefresh()
            } else if (isLoadMore) {
                code.view?.findViewById<PullToRefreshLayout>(R.id.fragment_goods_pl)?.finishLoadMore()
            } else {
                code.dismissProgress()
            }
        }
    }
}
