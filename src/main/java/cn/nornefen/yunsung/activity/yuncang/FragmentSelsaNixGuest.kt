/*
 * Lists goods for a date range taken from the host activity, fetched by POST and shown through
 * GoodsImageAdapter2. A "wholeRefresh2" broadcast reaches the receiver registered in
 * onActivityCreated. That receiver calls loadFromActivity, which copies the host's dates, resets
 * mode to 0 and calls loadData. loadData replaces or appends goods depending on mode and switches
 * the empty and network-error views. Views come from getCachedView, whose cache is emptied in
 * onDestroyView, and the receiver is unregistered in onDestroy.
 */
package cn.nornefen.yunsung.activity.yuncang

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

import app.callback.BaseFragment

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter2
import cn.nornefen.yunsung.entity.TempGoods

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import app.request.GoodsUtils
import app.listeners.GuestCountListener
import app.sale.listeners.DispatchClickListener

import app.util.AppState
import app.util.ToastUtils

import unnamed.CommonUtils

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class FragmentSelsaNixGuest: BaseFragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }
    
    var adapter: GoodsImageAdapter2? = null
    /**
     * Both dates are null until loadFromActivity copies them from the host, and loadData sends
     * them as they are.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    private val searchKey = ""

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        (this.getCachedView(YunsungR.id.itemNetWrong_retry) as TextView).setOnClickListener(
                DispatchClickListener(22, this))
        // Runs after onCreateView, so getCachedView finds the inflated views.
        val view = this.getCachedView(YunsungR.id.fragmentWholeMy_rv)
        (view as RecyclerView).layoutManager = 
                LinearLayoutManager(this.getContext(), RecyclerView.VERTICAL, false)
        this.adapter = GoodsImageAdapter2(
                this.getActivity()!!, GuestCountListener(this))
        adapter!!.mode = 2
        (this.getCachedView(YunsungR.id.fragmentWholeMy_pl) as PullToRefreshLayout).setRefreshListener(
                GuestCountListener(this))
        (this.getCachedView(YunsungR.id.fragmentWholeMy_rv) as RecyclerView).adapter = adapter
        // The receiver stays registered from here until onDestroy, which includes any time the
        // view is destroyed and rebuilt. A broadcast in that gap reaches loadData with no view.
        // getCachedView then returns null, and the ?. calls skip the view updates.
        val activity = this.getActivity()
        activity!!.registerReceiver(
                refreshReceiver, IntentFilter("wholeRefresh2"))
    }


    override fun clearCache() {
        viewCache.clear()
    }

    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
                context: Context?,
                intent: Intent?
        ) {
            // Only intents passing the "wholeRefresh2" action check trigger a load. intent must be
            // non-null or the !! throws.
            if (CommonUtils.isIntentAction(intent!!, "wholeRefresh2")) {
                val initialValue = INITIAL_VALUE
                this@FragmentSelsaNixGuest.loadFromActivity()
            }
        }
    }
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Looks up ids under this fragment's root view and keeps the views it finds. Returns null
     * before onCreateView has produced a view or after it is gone. clearCache in onDestroyView
     * drops views from the old view so a rebuilt view gets fresh lookups.
     */
    fun getCachedView(view: Int): View? {
        var v = viewCache[view]
        if (v == null) {
            val rootView = this.view
            if (rootView != null) {
                v = rootView.findViewById(view)
                if (v != null) {
                    viewCache[view] = v
                }
            } else {
                v = null
            }
        }
        return v
    }

    /**
     * isRefresh and isLoadMore choose which indicator onFinished stops. With both false, a
     * progress dialog is shown here and dismissed there.
     */
    fun loadData(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore) {
            this.showProgress()
        }
        // While active, the network-error view is hidden before the request and onError shows it
        // again. Otherwise errors only show a toast.
        if (this.active) {
            (this.getCachedView(
                    YunsungR.id.itemNetWrong_view) as RelativeLayout?)
                    ?.setVisibility(RelativeLayout.GONE)
        }
        val requestParams = RequestParams(
                AppState.retailsCommodityInSubordinateUrl)
        CommonUtils.addTokenParameter(
                AppState.currentUser, requestParams, "tkn")
        GoodsUtils.addCompanyParam(
                AppState.currentUser, requestParams, "com")
        // mode is sent as p and limit as r. loadFromActivity sets mode to 0, so that request
        // starts a fresh list.
        requestParams.addBodyParameter("p", this.mode.toString())
        requestParams.addBodyParameter("r", this.limit.toString())
        requestParams.addBodyParameter("t", "1")
        requestParams.addBodyParameter("de", this.endDate)
        requestParams.addBodyParameter("ds", this.startDate)
        requestParams.addBodyParameter("sts", 0.toString())
        requestParams.addBodyParameter("key", this.searchKey)
        requestParams.addBodyParameter("ot", 3.toString())
        x.http().post(requestParams, object: Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                val i: Int
                if (result.getBoolean("success")) {
                    val newGoods = (AppState.gson.fromJson(
                            result.getString("data"), TempGoods::class.java) as TempGoods).getList()
                    // Mode 0 replaces the list and other modes append. The toast fires when fewer
                    // rows exist than (mode + 1) × limit. With limit 20 and mode 2, 55 rows triggers it.
                    if (this@FragmentSelsaNixGuest.mode == 0) {
                        adapter!!.goodsList = newGoods!!
                    } else {
                        this@FragmentSelsaNixGuest.adapter!!.goodsList.addAll(newGoods!!)
                        if (this@FragmentSelsaNixGuest.adapter!!.getItemCount() < (this@FragmentSelsaNixGuest.mode + 1) * this@FragmentSelsaNixGuest.limit) {
                            ToastUtils.showToast(this@FragmentSelsaNixGuest.getContext(), 1, "没有更多的数据")
                        }
                    }
                } else {
                    this@FragmentSelsaNixGuest.showServerError(result.getString("msg"))
                }
                // Runs after a failed response too, so an empty list after a server error still
                // shows the empty view.
                val empView = (this@FragmentSelsaNixGuest.getCachedView(YunsungR.id.item_emp_view) as RelativeLayout?)
                if (this@FragmentSelsaNixGuest.adapter!!.getItemCount() != 0) {
                    i = RelativeLayout.GONE
                } else {
                    i = RelativeLayout.VISIBLE
                }
                empView?.setVisibility(i)
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                val gson = AppState.gson
                if (this@FragmentSelsaNixGuest.active) {
                    (this@FragmentSelsaNixGuest.getCachedView(
                            YunsungR.id.itemNetWrong_view) as RelativeLayout?)
                            ?.setVisibility(RelativeLayout.VISIBLE)
                } else {
                    ToastUtils.showToast(this@FragmentSelsaNixGuest.getContext(), 2, this@FragmentSelsaNixGuest.getContext()!!.getString(R.string.netWrong
                    ))
                }
            }

            override fun onFinished() {
                if (isRefresh) {
                    (this@FragmentSelsaNixGuest.getCachedView(
                            YunsungR.id.fragmentWholeMy_pl) as PullToRefreshLayout?)
                            ?.finishRefresh()
                } else if (isLoadMore) {
                    (this@FragmentSelsaNixGuest.getCachedView(
                            YunsungR.id.fragmentWholeMy_pl) as PullToRefreshLayout?)
                            ?.finishLoadMore()
                } else {
                    this@FragmentSelsaNixGuest.dismissProgress()
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
                return
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_whole_my, viewGroup, false)
    }

    fun loadFromActivity() {
        // The host must be ActivityYcSelsaNix, or this cast throws. The dates come from the
        // host, and paging restarts at mode 0.
        val ycSelsaNix = this.getActivity() as ActivityYcSelsaNix
        // Copies the host's current range, so each broadcast loads whatever dates the host holds
        // at that moment.
        this.startDate = ycSelsaNix.startDate
        this.endDate = ycSelsaNix.endDate
        this.mode = 0
        this.loadData(false, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onActivityCreated. The activity must still be
        // attached here, or the !! throws.
        this.getActivity()!!.unregisterReceiver(this.refreshReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
