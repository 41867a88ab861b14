/*
 * Fetches per-date wholesale and retail statistics from the server and shows them in a paged list,
 * taking every filter from the host ActivityNewSelsaNix. loadData builds the request from the
 * activity's group, brand, store and date selections, its page mode, limit and tab index, then
 * posts it with xUtils. A first-page response replaces the list and pushes summary totals back to
 * the activity; a later page is appended. The activity's active flag is shared state: it is
 * cleared after any successful load and decides whether failures show the inline error view or a
 * toast. The broadcast receiver is registered in onActivityCreated and unregistered in onDestroy.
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

import app.adapter3.StatsHomeAdapter
import app.callback.BaseFragment
import app.clickhandler.SwitchClickListener
import app.wholesale.listener.SelsaNixHomeListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.AppState
import app.util.ToastUtils

/**
 * Shows per-date wholesale and retail stats; it must be hosted by ActivityNewSelsaNix, because
 * activity is cast to it without a check.
 */
class FragmentSelsaNixHome : BaseFragment() {

    lateinit var adapter: StatsHomeAdapter
    /**
     * Reacts only to the "selsaNix" action. It refreshes when dateRangeIndex is 0 and either
     * active is true or the "type" extra is not 34. A missing extra defaults to 34, so an intent
     * without it refreshes only while active is true.
     */
    val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "selsaNix") {
                (activity as ActivityNewSelsaNix).run {
                    if (dateRangeIndex == 0 && (intent?.getIntExtra("type", 34) != 34 || active)) {
                        refresh()
                    }
                }
            }
        }
    }

    /**
     * The two flags choose the loading indicator. With neither set, the progress dialog is shown
     * here and dismissed in onFinished. A pull-down ends with finishRefresh, and a load-more ends
     * with finishLoadMore.
     */
    fun loadData(isPullDown: Boolean, isLoadMore: Boolean) {
        if (!isPullDown && !isLoadMore) {
            showProgress()
        }
        val count = activity as ActivityNewSelsaNix
        count.run {
            // Joins groupNames with commas, for example ["A","B"] becomes "A,B". The substring
            // drops the trailing comma, which is only reached with a non-empty list. An empty
            // list, or one containing "ALL", sends an empty string.
            val yearNum: String = if (groupNames.firstOrNull { it == "ALL" } == null
                && groupNames.isNotEmpty()) {
                StringBuilder().apply {
                    for (str in groupNames) {
                        append("$str,")
                    }
                }.toString().run {
                    substring(0, length - 1)
                }
            } else ""
            // Builds sbString from brandNames by the same join-or-empty rule as yearNum.
            val sbString: String = if (brandNames.firstOrNull { it == "ALL" } == null
                && brandNames.isNotEmpty()) {
                StringBuilder().apply {
                    for (str in brandNames) {
                        append("$str,")
                    }
                }.toString().run {
                    substring(0, length - 1)
                }
            } else ""
            // Hides the network-error view before requesting while active is true, so a retry
            // starts without the old error showing.
            if (active) {
                requireView().findViewById<RelativeLayout>(cn.nornefen.yunsung.R.id.itemNetWrong_view).visibility = View.GONE
            }
            // an id of -1 marks the "all" entry, which sends no id list
            val sb: String = if (storeSelection.isNotEmpty()
                && storeSelection.firstOrNull { it.id == -1 } == null) {
                // Store ids are joined the same way, for example ids 3 and 7 give "3,7". An empty
                // selection also falls back to "0".
                StringBuilder().apply {
                    for (s in storeSelection) {
                        append("${s.id},")
                    }
                }.toString().run {
                    substring(0, length - 1)
                }
            } else "0"
            val requestParams = RequestParams(AppState.wholestat_wstat).apply {
                addParameter("com", AppState.currentUser!!.company.toString())
                addParameter("st", sb)
                // The offset always steps by 20 per page, whatever limit holds; mode 2 gives an
                // offset of 40.
                addParameter("off", (mode * 20).toString())
                addParameter("lmt", limit.toString())
                addParameter("type", "date")
                // Group ids use the same rule as the store ids, but an empty selection or the -1
                // entry sends an empty string instead of "0".
                addParameter("cgid", if (groupSelection.isNotEmpty() && groupSelection.firstOrNull { it.id == -1 } == null) {
                    StringBuilder().apply {
                        for (i in groupSelection) {
                            append(String.format("%d,", i.id))
                        }
                    }.toString().run {
                        substring(0, length - 1)
                    }
                } else "")
                // The date range is sent as one value in the form "start@end".
                addParameter("ctm", StringBuilder().apply {
                    append(startDate)
                    append("@")
                    append(endDate)
                }.toString())
                // These three values go as body parameters, unlike the ones above.
                addBodyParameter("yr", yearNum)
                addBodyParameter("ss", sbString)
                addBodyParameter("srt", String.format("%d", tabIndex))
            }
            x.http().post(requestParams, object : Callback.CommonCallback<JSONObject> {

                override fun onCancelled(cex: Callback.CancelledException?) {
                }

                // While active is still true, a failure shows the inline retry view. Once a load
                // has succeeded, later failures only show a toast.
                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    if (active) {
                        requireView().findViewById<RelativeLayout>(cn.nornefen.yunsung.R.id.itemNetWrong_view).visibility = View.VISIBLE
                    } else {
                        ToastUtils.showToast(context, 2, context!!.getString(R.string.netWrong))
                    }
                }

                override fun onSuccess(result: JSONObject?) {
                    if (result!!.getBoolean("success")) {
                        // Any successful response clears active, which changes how later errors
                        // are shown and when broadcasts refresh.
                        active = false
                        result.getJSONObject("data").run {
                            val jsonArr = getJSONArray("list")
                            val list = ArrayList<GoodsEntity>()
                            for (i in 0 until jsonArr.length()) {
                                val jsonObj = jsonArr.getJSONObject(i)
                                val et = GoodsEntity().apply {
                                    statDate = jsonObj.getString("statDate")
                                    moneyWhole = jsonObj.getString("moneyWhole")
                                    numWhole = jsonObj.getString("numWhole")
                                    // The retail fields may arrive as an Int or as another JSON
                                    // value. Both forms are stored as strings, so the entity never
                                    // holds a number type.
                                    moneyRetail = if (jsonObj.get("moneyRetail") is Int)
                                        jsonObj.getInt("moneyRetail").toString() else
                                            jsonObj.getString("moneyRetail")
                                    numRetail = if (jsonObj.get("numRetail") is Int)
                                        jsonObj.getInt("numRetail").toString() else
                                            jsonObj.getString("numRetail")
                                }
                                list.add(et)
                            }
                            // Only the first page carries the "stat" block. Its string values are
                            // parsed into numbers and copied into the activity before updateTotals
                            // runs.
                            if (mode == FIRST_PAGE) {
                                this.getJSONObject("stat").run {
                                    val woNum = getString("numWhole").toInt()
                                    val woMoney = getString("moneyWhole").toDouble()
                                    val reNum = getString("numRetail").toInt()
                                    val reMoney = getString("moneyRetail").toDouble()
                                    val alNum = getString("numTotal").toInt()
                                    val alMoney = getString("moneyTotal").toDouble()
                                    count.run {
                                        this.allMoney = alMoney
                                        this.allNum = alNum
                                        this.wholesaleMoney = woMoney
                                        this.wholesaleNum = woNum
                                        this.retailMoney = reMoney
                                        this.retailNum = reNum
                                        this.updateTotals()
                                    }
                                }
                                // The first page replaces the whole list. Later pages append to
                                // it, which relies on adapter.items being a mutable list.
                                adapter.items = list
                            } else {
                                adapter.items.addAll(list)
                            }
                            adapter.notifyDataSetChanged()
                            // The empty-state view depends on the total item count after the
                            // merge, not on the size of this page.
                            requireView().findViewById<RelativeLayout>(cn.nornefen.yunsung.R.id.item_emp_view).visibility = if (adapter.itemCount != 0) View.GONE
                                else View.VISIBLE
                        }
                    } else {
                        // A response whose success is false shows the server's msg, and the list
                        // is left unchanged.
                        showServerError(result.getString("msg"))
                    }
                }

                // Stops whichever indicator loadData started, chosen by the same flags.
                override fun onFinished() {
                    if (isPullDown) {
                        requireView().findViewById<PullToRefreshLayout>(cn.nornefen.yunsung.R.id.fwch_pl).finishRefresh()
                    } else if (isLoadMore) {
                        requireView().findViewById<PullToRefreshLayout>(cn.nornefen.yunsung.R.id.fwch_pl).finishLoadMore()
                    } else {
                        dismissProgress()
                    }
                }
            })
        }
    }

    /**
     * Resets paging to offset 0 and reloads with the progress dialog. This is the entry point used
     * at startup and by the receiver.
     */
    fun refresh() {
        mode = FIRST_PAGE
        loadData(false, false)
    }

    companion object {
        /**
         * Page mode 0 maps to offset 0 and is the only mode that replaces the list and updates
         * totals.
         */
        val FIRST_PAGE: Int = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_selsanix_home, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered against the activity, so it must be matched by the unregister call in
        // onDestroy.
        activity!!.registerReceiver(mReceiver, IntentFilter("selsaNix"))
        requireView().findViewById<TextView>(cn.nornefen.yunsung.R.id.itemNetWrong_retry).setOnClickListener(SwitchClickListener(14, this))
        // The pull-to-refresh layout and the adapter each receive their own SelsaNixHomeListener
        // bound to this fragment.
        requireView().findViewById<PullToRefreshLayout>(cn.nornefen.yunsung.R.id.fwch_pl).setRefreshListener(SelsaNixHomeListener(this))
        adapter = StatsHomeAdapter(
            activity!!, SelsaNixHomeListener(this)
        )
        requireView().findViewById<RecyclerView>(cn.nornefen.yunsung.R.id.fwch_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(cn.nornefen.yunsung.R.id.fwch_rv).adapter = adapter
        // The first load runs only after the adapter is attached, because onSuccess writes into
        // adapter.
        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the same activity used at registration. That call throws if the
        // receiver was never registered.
        activity!!.unregisterReceiver(mReceiver)
    }

}
