/*
 * Shows wholesale and retail statistics grouped by top category or by brand, depending on
 * sortMode, as a page inside ActivityNewSelsaNix. It listens for the "selsaNix" broadcast and
 * reloads only when its own page index equals the host's dateRangeIndex, building the request from
 * the store, group, brand, date and sort filters it reads off the host. The inherited mode field
 * acts as the page number: 0 replaces the list and pushes the summary totals into the host through
 * updateTotals, and any higher value appends another 20 rows. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy.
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
import app.adapter2.GoodsCountAdapter
import app.callback.BaseFragment
import app.util.AppState
import app.util.ToastUtils
import app.wholesale.listener.SelsaNixBrandSortListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

/**
 * 批发零售统计-类别（sortMode 368，type=top）/ 品牌（369，type=brd）页。
 */
class FragmentSelsaNixBrandSort : BaseFragment() {

    /**
     * 368 selects categories and any other value selects brands. It must be set before
     * onActivityCreated, because the adapter copies it there.
     */
    var sortMode = 368
    var adapter: GoodsCountAdapter? = null

    // 类别是第 2 页，品牌是第 3 页
    private val pageIndex get() = if (sortMode == 368) 2 else 3

    val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Reloads only for the selsaNix action, and only while the host's dateRangeIndex
            // equals this page's index, so a sibling page ignores the broadcast.
            if (CommonUtils.isIntentAction(intent, "selsaNix") && (activity as ActivityNewSelsaNix).dateRangeIndex == pageIndex) {
                // A type of 34, which is also the default when the extra is absent, is skipped
                // unless active is set; any other type always reloads.
                if (intent?.getIntExtra("type", 34) == 34 && !active) return
                // Resets to the first page, so the reload replaces the list and refreshes the host
                // totals.
                mode = 0
                requestData(false, false)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_selsanix_guest, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The receiver is registered on the activity, so onDestroy must unregister it from that
        // same activity.
        activity!!.registerReceiver(mReceiver, IntentFilter("selsaNix"))
        val view = requireView()
        view.findViewById<PullToRefreshLayout>(R.id.wcg_pl).setRefreshListener(SelsaNixBrandSortListener(this))
        // The adapter gets its own SelsaNixBrandSortListener instance, separate from the one used
        // by the pull-to-refresh layout.
        adapter = GoodsCountAdapter(activity!!, SelsaNixBrandSortListener(this))
        adapter!!.mode = sortMode
        view.findViewById<RecyclerView>(R.id.wcg_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@FragmentSelsaNixBrandSort.adapter
        }
        view.findViewById<View>(R.id.wcg_tip).visibility = View.GONE
        view.findViewById<TextView>(R.id.item_emp_tv).text = "没有交易数据哦~"
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(mReceiver)
    }

    /**
     * A list containing "ALL", or an empty list, sends ""; otherwise the entries are comma-joined.
     * For example, ["A","B"] gives "A,B" and ["ALL","A"] gives "".
     */
    private fun joinOrEmpty(list: List<String>): String =
            if (list.contains("ALL") || list.isEmpty()) "" else list.joinToString(",")

    fun requestData(isRefresh: Boolean, isLoadMore: Boolean) {
        // The progress dialog appears only for a plain load; refresh and load-more use the pull
        // layout's own indicators, which onFinished closes.
        if (!isRefresh && !isLoadMore) showProgress()
        val count = activity as ActivityNewSelsaNix
        val view = requireView()
        if (active) view.findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        // The store filter sends the selected store ids unless nothing is selected or the id -1
        // entry is among them, in which case "0" is sent; for example, stores 3 and 7 give "3,7".
        val st = if (count.storeSelection.isNotEmpty() && count.storeSelection.find { it.id == -1 } == null)
            count.storeSelection.joinToString(",") { "${it.id}" } else "0"
        // Any -1 group entry sends an empty value; otherwise the ids are comma-joined, and an
        // empty selection also yields an empty string.
        val cgid = if (count.groupSelection.find { it.id == -1 } != null) "" else count.groupSelection.joinToString(",") { "${it.id}" }
        val params = RequestParams(AppState.wholestatWstatUrl).apply {
            addParameter("com", AppState.currentUser!!.company.toString())
            addParameter("st", st)
            // The offset is mode times the page size of 20; for example, mode 2 requests rows 40
            // to 59.
            addParameter("off", (mode * 20).toString())
            addParameter("lmt", "20")
            addParameter("type", if (sortMode == 368) "top" else "brd")
            addParameter("cgid", cgid)
            addParameter("ctm", "${count.startDate}@${count.endDate}")
            addBodyParameter("yr", joinOrEmpty(count.groupNames))
            addBodyParameter("ss", joinOrEmpty(count.brandNames))
            addBodyParameter("srt", count.tabIndex.toString())
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (!result!!.getBoolean("success")) {
                    showServerError(result.getString("msg"))
                    return
                }
                // active is cleared after the first good response. From then on, errors show a
                // toast instead of the error panel, and type-34 broadcasts are ignored.
                active = false
                val obj = result.getJSONObject("data")
                val ja = obj.getJSONArray("list")
                val dataList = ArrayList<GoodsEntity>()
                for (i in 0 until ja.length()) {
                    val jb = ja.getJSONObject(i)
                    dataList.add(GoodsEntity().apply {
                        // Each row fills either the category pair or the brand pair, matching the
                        // type that was sent.
                        if (sortMode == 368) {
                            topsortid = jb.optInt("topsortid")
                            topsort = jb.optString("topsort")
                        } else {
                            brandid = jb.optInt("brandid")
                            brandname = jb.optString("brandname")
                        }
                        numTotal = jb.optString("numTotal")
                        moneyTotal = jb.optString("moneyTotal")
                        numWhole = jb.optString("numWhole")
                        moneyWhole = jb.optString("moneyWhole")
                        numRetail = jb.optString("numRetail")
                        moneyRetail = jb.optString("moneyRetail")
                    })
                }
                if (mode == 0) {
                    adapter!!.items = dataList
                    val stat = obj.getJSONObject("stat")
                    count.allMoney = stat.getString("moneyTotal").toDouble()
                    count.allNum = stat.getString("numTotal").toInt()
                    count.wholesaleMoney = stat.getString("moneyWhole").toDouble()
                    count.wholesaleNum = stat.getString("numWhole").toInt()
                    count.retailMoney = stat.getString("moneyRetail").toDouble()
                    count.retailNum = stat.getString("numRetail").toInt()
                    count.updateTotals()
                } else {
                    adapter!!.items.addAll(dataList)
                }
                adapter!!.notifyDataSetChanged()
                // The empty view is updated after both replace and append, based on the adapter's
                // total count.
                view.findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // The full-page error panel is used only while active is still set; otherwise a
                // toast keeps the current rows visible.
                if (active) view.findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context!!.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // Closes whichever indicator was opened for this request: refresh, load-more or
                // the progress dialog.
                when {
                    isRefresh -> view.findViewById<PullToRefreshLayout>(R.id.wcg_pl).finishRefresh()
                    isLoadMore -> view.findViewById<PullToRefreshLayout>(R.id.wcg_pl).finishLoadMore()
                    else -> dismissProgress()
                }
            }
        })
    }
}
