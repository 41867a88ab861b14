/*
 * Shows summary figures for the supplier held by ActivityGuestDetails, fetched for the host's date
 * range and drawn by a SupplierStatsAdapter. loadData posts the request, copies the returned
 * totals onto the fragment's supplier object and hands it to the adapter for a redraw. The
 * fragment loads once with a progress dialog when created. Later reloads come from "GuestDetails"
 * broadcasts, which the receiver registers for in onActivityCreated and drops in onDestroy.
 */
package cn.nornefen.yunsung.activity.whole.guest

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.adapter2.SupplierStatsAdapter
import app.callback.BaseFragment
import app.callback.DispatchingListener
import app.sale.listeners.DispatchClickListener
import unnamed.CommonUtils
import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR
import cn.nornefen.yunsung.entity.SupplierEntity

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class FragmentWholeGuestDetailsHome : BaseFragment() {

    var supplier: SupplierEntity? = null
    lateinit var adapter: SupplierStatsAdapter

    // type 34 reloads the summary, 35 only when it is still active
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (CommonUtils.isIntentAction(intent, "GuestDetails")) {
                when (intent.getIntExtra("type", 34)) {
                    34 -> {
                        // Index 0 reloads with the progress dialog. Any other index reloads as a
                        // refresh, which shows no dialog and only clears the swipe spinner when
                        // done.
                        if (intent.getIntExtra("index", 0) == 0)
                            loadData(false, true)
                        else
                            loadData(true, false)
                    }
                    35 -> {
                        // Reloads only while active, that is, before any successful load.
                        if (intent.getIntExtra("index", 0) == 0 && active)
                            loadData(false, true)
                    }
                }

            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        supplier = (activity as ActivityGuestDetails).supplier
        requireView().findViewById<RecyclerView>(AppR.id.wgdh_rv).run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // The apply block stores the adapter in the field as well as on the RecyclerView, so
            // loadData can update it later.
            adapter = SupplierStatsAdapter(requireContext()).apply {
                this@FragmentWholeGuestDetailsHome.adapter = this
                this.supplier = this@FragmentWholeGuestDetailsHome.supplier
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(AppR.id.wgdh_sl).run {
            setOnRefreshListener(DispatchingListener(22, this@FragmentWholeGuestDetailsHome))
        }
        requireView().findViewById<TextView>(AppR.id.itemNetWrong_retry).setOnClickListener(DispatchClickListener(15, this))
        requireActivity().registerReceiver(receiver, IntentFilter("GuestDetails"))
        // The initial load shows progress and needs the supplier read above.
        loadData(false, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wgdh, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        requireActivity().unregisterReceiver(receiver)
    }

    fun loadData(isRefresh: Boolean, isLoadIng: Boolean) {
        // The progress dialog shows only for a non-refresh load with isLoadIng set.
        if (!isRefresh && isLoadIng) showProgress()
        if (active) requireView().findViewById<RelativeLayout>(AppR.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.customerviewAssignedcusUrl).apply {
            addBodyParameter("com", AppState.currentUser!!.company.toString())
            // Uses the host's supplier directly rather than the field. Both the company and the
            // supplier are dereferenced with !!.
            addBodyParameter("cus", (activity as ActivityGuestDetails).supplier!!.id.toString())
            addBodyParameter("salet", String.format("%s@%s", (activity as ActivityGuestDetails).startDate,
                (activity as ActivityGuestDetails).endDate))
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    active = false
                    // Overwrites the fields of the supplier held by the fragment, so any earlier
                    // figures on it are replaced.
                    result.getJSONObject("data")?.let { jsonObj ->
                        supplier!!.outmoney = jsonObj.getString("outmoney")
                        supplier!!.turnover = jsonObj.getString("turnover")
                        supplier!!.outnum = jsonObj.getString("outnum")
                        supplier!!.num = jsonObj.getString("num")
                        supplier!!.profit = jsonObj.getString("profit")
                        // curcredit is stored as credit, and the two integer fields become decimal
                        // strings, for example 45 becomes "45". getInt throws if they are not
                        // numeric.
                        supplier!!.credit = jsonObj.getString("curcredit")
                        supplier!!.creditPercent = "%d".format(jsonObj.getInt("creditpercent"))
                        supplier!!.bills = "%d".format(jsonObj.getInt("bills"))
                    }
                    // The adapter gets the updated supplier and redraws all rows.
                    adapter.supplier = supplier
                    adapter.notifyDataSetChanged()
                } else if (!result.getBoolean("success"))
                    // This branch is equivalent to a plain else: a false success flag shows the
                    // server's msg text.
                    showServerError(result.getString("msg"))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Before any success, a failure shows the network-error view. Afterwards it only
                // toasts.
                if (active) requireView().findViewById<RelativeLayout>(AppR.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showError(context, 2, context!!.getString(R.string.netWrong))
            }

            override fun onFinished() {
                // Refresh takes priority over the progress dialog, so a call with both flags set
                // only clears the spinner.
                if (isRefresh) requireView().findViewById<SwipeRefreshLayout>(AppR.id.wgdh_sl).isRefreshing = false
                else if (isLoadIng) dismissProgress()
            }
        })
    }

    /**
     * Only defers to the base class; the receiver stays registered until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
