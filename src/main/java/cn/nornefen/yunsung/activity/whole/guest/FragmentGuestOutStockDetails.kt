/*
 * Lists records fetched for the supplier held by the ActivityGuestDetails host and the host's date
 * range, in one of two row layouts chosen by mode2. loadData builds the request. Its result either
 * replaces or extends the adapter's rows, depending on the inherited mode value, which also sets
 * the request offset. Loads and selection-mode switches come from "GuestDetails" broadcasts. The
 * receiver filters these by the index extra, so only the page matching mode2 reacts. The receiver
 * is registered in onActivityCreated and removed in onDestroy.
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

import app.adapter2.BillAccountAdapter
import app.adapter2.InStoreDetailAdapter
import app.callback.BaseFragment
import app.sale.listeners.DispatchClickListener
import app.request.GoodsUtils
import app.guest.ui.GuestOutStockItemClickListener
import app.guest.ui.OutStockDetailsListener
import unnamed.CommonUtils
import app.util.AppState
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as AppR
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class FragmentGuestOutStockDetails : BaseFragment() {

    /**
     * Picks the list flavour: 34 uses outAdapter with num and money rows, and any other value uses
     * detailAdapter with credit rows. It is read once in onActivityCreated to build the adapter,
     * so it must be set before then. Afterwards only the adapter matching it is initialized, and
     * every branch below checks mode2 before touching an adapter.
     */
    var mode2 = 34
    lateinit var outAdapter: InStoreDetailAdapter
    lateinit var detailAdapter: BillAccountAdapter
    var supplier: SupplierEntity? = null

    // type 34 and 35 reload the list, 36 and 37 switch its selection mode on and off
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (CommonUtils.isIntentAction(intent, "GuestDetails")) {
                val idx = intent.getIntExtra("index", 0)
                when (intent.getIntExtra("type", 34)) {
                    34 -> {
                        // With mode2 34 this page answers to index 1, otherwise to index 2. For
                        // example, mode2 35 with index 2 reloads with the progress dialog, while
                        // any other index still reloads, silently, with the select flag false.
                        if (if (mode2 == 34) idx == 1 else idx == 2) {
                            loadData(false, false, true)
                        } else {
                            loadData(false, false, false)
                        }
                    }
                    35 -> {
                        // Unlike type 34, a non-matching index, or active being false, skips the
                        // reload entirely.
                        if (if (mode2 == 34) idx == 1 && active else idx == 2 && active) {
                            loadData(false, false, true)
                        }
                    }
                    36 -> {
                        if (idx == 1 && mode2 == 34) {
                            // Each switch into or out of selection mode starts from an empty
                            // selection, so earlier picks are dropped and the list is redrawn.
                            outAdapter.selectMode = true
                            outAdapter.selectedEntities = ArrayList()
                            outAdapter.notifyDataSetChanged()
                        } else if (idx == 2 && mode2 == 35) {
                            detailAdapter.selectMode = true
                            detailAdapter.selectedItems = ArrayList()
                            detailAdapter.notifyDataSetChanged()
                        }
                    }
                    37 -> {
                        if (idx == 1 && mode2 == 34) {
                            outAdapter.selectMode = false
                            outAdapter.selectedEntities = ArrayList()
                            outAdapter.notifyDataSetChanged()
                        } else if (idx == 2 && mode2 == 35) {
                            detailAdapter.selectMode = false
                            detailAdapter.selectedItems = ArrayList()
                            detailAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requires the host to be ActivityGuestDetails, since the cast throws otherwise. The
        // supplier must be non-null by the time loadData runs, because it is dereferenced there
        // with !!.
        supplier = (activity as ActivityGuestDetails).supplier
        requireView().findViewById<TextView>(AppR.id.itemNetWrong_retry).setOnClickListener(DispatchClickListener(14, this))
        requireView().findViewById<RecyclerView>(AppR.id.gsd_rv).run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // Only one of the two lateinit adapters is created here, matching mode2.
            adapter = if (mode2 == 34) {
                outAdapter = InStoreDetailAdapter(requireContext(), OutStockDetailsListener(this@FragmentGuestOutStockDetails))
                outAdapter
            } else {
                detailAdapter = BillAccountAdapter(requireContext(), GuestOutStockItemClickListener(this@FragmentGuestOutStockDetails))
                detailAdapter
            }
        }
        requireView().findViewById<PullToRefreshLayout>(AppR.id.gsd_pl).run {
            setRefreshListener(OutStockDetailsListener(this@FragmentGuestOutStockDetails))
        }
        // The receiver is registered on the activity and paired with unregisterReceiver in
        // onDestroy. This method starts no request itself, so the list stays empty until loadData
        // is called.
        requireActivity().registerReceiver(receiver, IntentFilter("GuestDetails"))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guestoutstockdetails, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        requireActivity().unregisterReceiver(receiver)
    }

    fun loadData(isRefresh: Boolean, isLoadMore: Boolean, isSelect: Boolean) {
        // The progress dialog shows only for a plain load with the select flag; refresh and
        // load-more rely on the pull layout's own indicator.
        if (!isRefresh && !isLoadMore && isSelect) showProgress()
        if (active) requireView().findViewById<RelativeLayout>(AppR.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.wholeWlistUrl).apply {
            GoodsUtils.addCompanyParam(AppState.currentUser, this, "com")
            addBodyParameter("cus", supplier!!.id.toString())
            // The offset is mode times limit rows. For example, mode 2 and limit 20 send off 40
            // and lmt 20.
            addBodyParameter("off", (mode * limit).toString())
            addBodyParameter("lmt", limit.toString())
            CommonUtils.addStoreParameter(AppState.currentUser, this, "st")
            // The date range is sent as start@end, read from the host activity at call time.
            addBodyParameter("ctm", String.format("%s@%s", (activity as ActivityGuestDetails).startDate,
                (activity as ActivityGuestDetails).endDate))
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    // Clearing active marks the first successful load. After that, errors show a
                    // toast instead of the full network-error view, and type 35 broadcasts are
                    // ignored.
                    active = false
                    if (mode2 == 34) {
                        val list = arrayListOf<InStoreEntity>()
                        result.getJSONObject("data").getJSONArray("List")?.let { jsonArr ->
                            if (jsonArr.length() > 0) {
                                for (i in 0 until jsonArr.length()) {
                                    jsonArr.getJSONObject(i)?.let { jsonObj ->
                                        list.add(InStoreEntity().apply {
                                            id = jsonObj.getInt("id")
                                            ctime = jsonObj.getString("ctime")
                                            // num arrives as a string and is parsed, so a
                                            // non-numeric value throws NumberFormatException out
                                            // of onSuccess.
                                            num = jsonObj.getString("num").toInt()
                                            money = jsonObj.getString("money")
                                            remark = jsonObj.getString("remark")
                                            wholeno = jsonObj.getString("wholeno")
                                        })
                                    }
                                }
                            }
                        }
                        // mode 0 replaces the rows, and any later page appends to them.
                        if (mode == 0) outAdapter.entities = list
                        else outAdapter.entities.addAll(list)
                        outAdapter.notifyDataSetChanged()
                        // The empty view is shown only when the adapter ends with no rows, after
                        // the replace or append.
                        requireView().findViewById<RelativeLayout>(AppR.id.item_emp_view).visibility =
                            if (outAdapter.itemCount == 0) View.VISIBLE else View.GONE
                    } else {
                        // Same parsing, but with the credit fields. The rows are still
                        // InStoreEntity objects and go into detailAdapter.items.
                        val list = arrayListOf<InStoreEntity>()
                        result.getJSONObject("data").getJSONArray("List")?.let { jsonArr ->
                            if (jsonArr.length() > 0) {
                                for (i in 0 until jsonArr.length()) {
                                    jsonArr.getJSONObject(i)?.let { jsonObj ->
                                        list.add(InStoreEntity().apply {
                                            id = jsonObj.getInt("id")
                                            credit = jsonObj.getString("credit")
                                            credithis = jsonObj.getString("credithis")
                                            ctime = jsonObj.getString("ctime")
                                            wholeno = jsonObj.getString("wholeno")
                                            remark = jsonObj.getString("remark")
                                        })
                                    }
                                }
                            }
                        }
                        if (mode == 0) detailAdapter.items = list
                        else detailAdapter.items.addAll(list)
                        detailAdapter.notifyDataSetChanged()
                        requireView().findViewById<RelativeLayout>(AppR.id.item_emp_view).visibility =
                            if (detailAdapter.itemCount == 0) View.VISIBLE else View.GONE
                    }
                } else if (!result.getBoolean("success"))
                    // This branch is equivalent to a plain else: a false success flag shows the
                    // server's msg text.
                    showServerError(result.getString("msg"))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Before any success, a failure replaces the page with the network-error view.
                // Once loaded, it only toasts, keeping the existing rows.
                if (active) requireView().findViewById<RelativeLayout>(AppR.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showError(context, 2, context!!.getString(R.string.netWrong))
            }

            override fun onFinished() {
                // Stops whichever indicator the call started, checking refresh before load-more
                // before select. A call with all flags false stops nothing.
                if (isRefresh) requireView().findViewById<PullToRefreshLayout>(AppR.id.gsd_pl).finishRefresh()
                else if (isLoadMore) requireView().findViewById<PullToRefreshLayout>(AppR.id.gsd_pl).finishLoadMore()
                else if (isSelect) dismissProgress()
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
