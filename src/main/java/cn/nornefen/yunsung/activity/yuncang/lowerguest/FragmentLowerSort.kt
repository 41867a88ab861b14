/*
 * Shows a paged list of rows that pair a top sort with its current stock and sold count. The rows
 * come from the branch stock endpoint for the host scan activity's date range. onActivityCreated
 * takes the host activity, sets up the list, adapter and refresh listener, registers a broadcast
 * receiver and loads the first page. loadData posts the request and, on success, replaces or
 * appends the adapter's items depending on the page index held in mode. A "lower" broadcast
 * reloads page one only when the activity's current tab equals sortType, and the receiver is
 * unregistered in onDestroy.
 */
package cn.nornefen.yunsung.activity.yuncang.lowerguest

import app.listener2.LowerSortActions
import app.adapter3.GoodsCountAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.BaseFragment
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import kotlinx.android.synthetic.main.fragment_if_if.*
import app.sale.listeners.DispatchClickListener
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import app.request.GoodsUtils
import app.util.AppConfig
import app.util.ToastUtils

class FragmentLowerSort : BaseFragment() {

    /**
     * Tab index this list answers to in the receiver, also handed to the adapter as its mode.
     */
    val sortType = 1
    var adapter: GoodsCountAdapter? = null
    var scanActivity: ActivityWholeLowerScan? = null

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action != "lower") return
            // Reload from the first page only when the scan activity shows this list
            if (sortType != (activity as ActivityWholeLowerScan).currentTab) return
            mode = defaultPage
            loadData(false, false, true)
        }
    }

    /**
     * The three flags choose the loading UI: only a plain load (both false, showLoading true)
     * opens the progress dialog, and onFinished closes just the first indicator whose flag is
     * true.
     */
    fun loadData(isRefresh: Boolean, isLoadMore: Boolean, showLoading: Boolean) {
        if (!isRefresh && !isLoadMore && showLoading) showProgress()
        if (active) itemNetWrong_view.visibility = View.GONE

        val params = RequestParams(AppConfig.branchStockBstockUrl)
        GoodsUtils.addCompanyParam(AppConfig.user, params, "com")
        // Date range is sent as start@end, read from the host activity, so scanActivity must be
        // set before any call.
        params.addBodyParameter("salet", String.format("%s@%s", scanActivity!!.queryStartDate, scanActivity!!.queryEndDate))
        // Offset is page index times page size; with mode 2 and a limit of 20 it sends off=40.
        params.addBodyParameter("off", "${mode * limit}")
        params.addBodyParameter("lmt", "$limit")
        params.addBodyParameter("type", "top")
        x.http().post(params, object : Callback.CommonCallback<JSONObject?> {
            override fun onError(cex: Throwable?, isOnCallback: Boolean) {
                // Skips UI updates once the fragment's view is gone.
                if (view == null) return
                // While active is still set, the inline error view with its retry button is shown;
                // after a successful load has cleared active, failures only show a toast.
                if (active) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2,
                            context!!.getString(R.string.netWrong))
                }
            }

            override fun onSuccess(js: JSONObject?) {
                // A null body throws here, and rows that lack a key or hold non-integer stock text
                // throw from the parsing below.
                js!!
                if (js.getBoolean("success")) {
                    active = false
                    val cache = ArrayList<GoodsEntity>()
                    val jsonArray = js.getJSONArray("data")
                    for (i in 0 until jsonArray.length()) {
                        val jb = jsonArray.getJSONObject(i)
                        val entity = GoodsEntity().apply {
                            topsortid = jb.getInt("topsortid")
                            topsort = jb.getString("topsort")
                            curstock = jb.getString("curstock").toInt()
                            cursold = jb.getString("cursold").toInt()
                        }
                        cache.add(entity)
                    }
                    // Page zero replaces the list, and any later page appends to it.
                    if (mode == defaultPage) {
                        adapter!!.items = cache
                    } else adapter!!.items.addAll(cache)

                    adapter!!.notifyDataSetChanged()
                    val isempty = adapter!!.itemCount == 0
                    item_emp_view?.visibility = if (isempty) View.VISIBLE else View.GONE

                } else if (!js.getBoolean("success")) {
                    showServerError(js.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {}

            override fun onFinished() {
                when {
                    isRefresh -> if_pl?.finishRefresh()
                    isLoadMore -> if_pl?.finishLoadMore()
                    showLoading -> dismissProgress()
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        scanActivity = activity!! as ActivityWholeLowerScan
        itemNetWrong_retry.setOnClickListener(DispatchClickListener(25, this))
        if_pl.setRefreshListener(LowerSortActions(this))
        if_rv.layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)

        activity!!.registerReceiver(receiver, IntentFilter("lower"))

        adapter = GoodsCountAdapter(activity!!, LowerSortActions(this)).apply { mode = sortType }
        if_rv.adapter = adapter

        mode = defaultPage
        loadData(false, false, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_if_if, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(receiver)
    }

    companion object {
        const val defaultPage = 0
    }

}
