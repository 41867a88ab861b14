/*
 * Shows a paged list of goods with stock and sold columns, filtered by group, store and date range
 * taken from the host ActivityYcSelsaNix. onActivityCreated wires the views, registers a receiver
 * for the "wholeRefresh" broadcast and calls reload. reload copies the host's filters, resets the
 * page to the first one and calls loadData. loadData posts the request, then replaces the list on
 * page one or appends to it on later pages. Because group and store are dereferenced with !!,
 * reload has to run before any loadData call.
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
import app.clickhandler.SwitchClickListener
import app.listeners.MyCountListener
import app.request.GoodsUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter2
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempGoods

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.json.JSONObject
import org.xutils.x
import org.xutils.common.Callback
import org.xutils.http.RequestParams

import app.util.AppState
import app.util.ToastUtils

class FragmentSelsaNixMy : BaseFragment() {

    private var group: GoodsGroup? = null
    private var store: StoreEntity? = null
    private var beginDate: String? = null
    private var endDate: String? = null
    /**
     * Typed alias of the RecyclerView's adapter, assigned in onActivityCreated; loadData's
     * callbacks dereference it with !!, so no request may finish before that assignment.
     */
    var adapter: GoodsImageAdapter2? = null

    companion object {
        /**
         * START_PAGE + 1 is the first page number sent to the server, and a page equal to it makes
         * onSuccess replace the list rather than append.
         */
        const val START_PAGE = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_whole_my, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(
            SwitchClickListener(21, this)
        )

        // Relabels header columns four and five to stock and sold for this screen.
        requireView().findViewById<TextView>(R.id.fragmentWholeHead_T4).text = "库存"
        requireView().findViewById<TextView>(R.id.fragmentWholeHead_T5).text = "已售"
        requireView().findViewById<PullToRefreshLayout>(R.id.fragmentWholeMy_pl).run {
            setRefreshListener(MyCountListener(this@FragmentSelsaNixMy))
        }
        requireView().findViewById<RecyclerView>(R.id.fragmentWholeMy_rv).run {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // activity!! throws if the fragment is detached, and the adapter is configured with
            // mode 1 before it is attached.
            adapter = GoodsImageAdapter2(activity!!, MyCountListener(this@FragmentSelsaNixMy)).apply {
                mode = 1
            }
        }
        // Keeps a typed handle to the same adapter instance so the HTTP callbacks can swap
        // goodsList without looking up and casting the view again.
        this@FragmentSelsaNixMy.adapter = this.requireView().findViewById<RecyclerView>(R.id.fragmentWholeMy_rv).adapter as GoodsImageAdapter2

        // Registered on the activity here and unregistered in onDestroy, so the two calls have to
        // stay paired.
        activity!!.registerReceiver(br, IntentFilter("wholeRefresh"))

        reload()
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(br)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Any "wholeRefresh" broadcast reloads from the first page, re-reading the host's current
     * filters.
     */
    private val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "wholeRefresh") {
                reload()
            }
        }
    }

    /**
     * Copies the host's current filters into fields so later page requests reuse them; the cast
     * throws if the host is not ActivityYcSelsaNix.
     */
    fun reload() {
        (activity as ActivityYcSelsaNix).run {
            this@FragmentSelsaNixMy.beginDate = startDate
            this@FragmentSelsaNixMy.endDate = endDate
            this@FragmentSelsaNixMy.group = selectedGoodsGroup
            this@FragmentSelsaNixMy.store = selectedStore
        }
        // Resets mode, which is sent as the Page parameter, to the first page so onSuccess
        // replaces the list.
        mode = START_PAGE + 1
        loadData(refresh = false, loadMore = false)
    }

    /**
     * refresh and loadMore only choose which indicator onFinished closes; with both false a
     * progress dialog is shown instead. The caller sets mode to the wanted page first.
     */
    fun loadData(refresh: Boolean, loadMore: Boolean) {
        if (!(refresh || loadMore)) {
            showProgress()
        }
        // Hides the network-error view before retrying when flagL is set.
        if (flagL) {
            view?.findViewById<RelativeLayout>(R.id.itemNetWrong_view)?.visibility = View.GONE
        }
        val params = RequestParams(AppState.selsaNixUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "Company")
        // An id of -1 is sent as an empty ComGroup value, and any other id as its number, for
        // example 7 becomes "7"; group!! throws if reload has not run.
        group!!.run {
            params.addBodyParameter("ComGroup", if (id ?: 0 == -1) "" else id.toString())
        }
        store!!.run {
            params.addBodyParameter("Store", if (id ?: 0 == -1) "" else id.toString())
        }
        // Pads the dates to whole-day bounds: a begin date D is sent as "D 00:00:01" and an end
        // date E as "E 23:59:59".
        params.addBodyParameter("BeginTime", String.format("%s 00:00:01", beginDate))
        params.addBodyParameter("EndTime", String.format("%s 23:59:59", endDate))
        params.addBodyParameter("Page", mode.toString())
        params.addBodyParameter("PageNumber", limit.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // Code 200 carries items, and 404 is handled as no results; any other code shows
                // the server message and leaves the list unchanged.
                when (result.getInt("code")) {
                    200 -> {
                        val goods = AppState.gson.fromJson(result.getString("data"), TempGoods::class.java).items
                        flagL = false
                        // Page one replaces the list, while later pages append, so page 2 items
                        // follow page 1 items.
                        if (mode == START_PAGE + 1) {
                            adapter!!.goodsList = goods!!
                        } else {
                            adapter!!.goodsList.addAll(goods!!)
                        }
                    }
                    404 -> {
                        flagL = false
                        // A 404 on page one clears the list; on later pages the items already
                        // loaded stay.
                        if (mode == START_PAGE + 1) {
                            adapter!!.goodsList = arrayListOf()
                        }
                    }
                    else -> showServerError(result.getString("msg"))
                }
                // The empty view follows the adapter's item count after every response, including
                // error codes.
                view?.findViewById<RelativeLayout>(R.id.item_emp_view)?.visibility =
                    if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // flagL chooses between the full-screen error view and a short toast.
                if (flagL) {
                    view?.findViewById<RelativeLayout>(R.id.itemNetWrong_view)?.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context,
                        2,
                        context!!.getString(R.string.netWrong)
                    )
                }
            }

            override fun onCancelled(cex: Callback.CancelledException) {
            }

            // Closes only the indicator that matches how this load was started.
            override fun onFinished() {
                if (refresh) {
                    view?.findViewById<PullToRefreshLayout>(R.id.fragmentWholeMy_pl)?.finishRefresh()
                } else if (loadMore) {
                    view?.findViewById<PullToRefreshLayout>(R.id.fragmentWholeMy_pl)?.finishLoadMore()
                } else {
                    dismissProgress()
                }
            }
        })
    }

}
