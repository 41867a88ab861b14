/*
 * Shows a best-sale ranking, either by store (type 0) or by goods (type 1), using filters held by
 * the hosting ActivityAutoRecommend. onActivityCreated wires the retry button and pull-to-refresh,
 * installs the adapter that matches type and registers a broadcast receiver. For type 0 it then
 * starts the first refresh. loadData posts the activity's store, group, sort and date range with
 * the page counter mode, and either replaces or appends to the adapter's list before toggling the
 * empty view. A failed load-more rolls mode back, and onFinished closes whichever indicator that
 * call opened.
 */
package app.jalvolix.ui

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
import cn.nornefen.yunsung.activity.adapter.IntelAdapter
import cn.nornefen.yunsung.activity.adapter.BestSaleAdapter
import cn.nornefen.yunsung.activity.jalvolix.ActivityAutoRecommend
import cn.nornefen.yunsung.activity.jalvolix.FragmentReplenishmentInitView3
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.entity.TempIntel
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState
import app.util.ToastUtils
import unnamed.OnClickDispatcher

/**
 * type must be set before onActivityCreated runs: 0 selects IntelAdapter and the store URL, and
 * any other value selects BestSaleAdapter and the goods URL, though the success branch of loadData
 * fills a list only for 0 and 1.
 */
class BestSaleFragment : BaseFragment() {

    var storeAdapter: IntelAdapter? = null
    var goodsAdapter: BestSaleAdapter? = null
    /**
     * Assigned in onActivityCreated and dereferenced with !! throughout loadData, so loadData must
     * not run before that point.
     */
    var recommendActivity: ActivityAutoRecommend? = null
    /**
     * Replaced in onActivityCreated and unregistered in onDestroy; it holds a reference back to
     * this fragment.
     */
    var receiver: FragmentReplenishmentInitView3? = null
    var type = 0

    /**
     * isRefresh and isLoadMore only choose which indicator onFinished closes, and progressVisible
     * also shows the progress dialog now; refresh passes false for both of the first two, so only
     * the dialog path is used there.
     */
    fun loadData(isRefresh: Boolean, isLoadMore: Boolean, progressVisible: Boolean) {
        if (progressVisible) {
            showProgress()
        }
        requireView().findViewById<RelativeLayout>(YunsungR.id.itemNetWrong_view).setVisibility(View.GONE)
        // The same filter parameters go to both endpoints; only the URL and the trailing
        // type-specific fields differ.
        val xParams = RequestParams(if (type == 0) AppState.bestSaleStoreUrl else AppState.bestSaleGoodsUrl)
        xParams.addBodyParameter("com", "%d".format(AppState.currentUser!!.company))
        // A filter is sent as its id only when something is selected and its id is not -1, so
        // store id 12 gives st=12, while no store or id -1 gives an empty st; idStr is cleared
        // before each filter so no value leaks into the next one.
        var idStr = ""
        if (recommendActivity!!.selectedStore != null && recommendActivity!!.selectedStore!!.id != -1)
            idStr = "%d".format(recommendActivity!!.selectedStore!!.id)
        xParams.addBodyParameter("st", idStr)
        idStr = ""
        if (recommendActivity!!.selectedGroup != null && recommendActivity!!.selectedGroup!!.id != -1)
            idStr = "%d".format(recommendActivity!!.selectedGroup!!.id)
        xParams.addBodyParameter("gp", idStr)
        idStr = ""
        if (recommendActivity!!.selectedSort != null && recommendActivity!!.selectedSort!!.id != -1)
            idStr = "%d".format(recommendActivity!!.selectedSort!!.id)
        xParams.addBodyParameter("srt", idStr)
        xParams.addBodyParameter("r", limit.toString())
        // Captures the page being requested, so the callbacks compare against this request even if
        // mode moves before the reply arrives.
        val page = mode
        xParams.addBodyParameter("p", page.toString())
        xParams.addBodyParameter("ds", recommendActivity!!.startDate)
        xParams.addBodyParameter("de", recommendActivity!!.endDate)
        if (type == 0)
            xParams.addBodyParameter("d", "5")
        else {
            xParams.addBodyParameter("t", "2")
            xParams.addBodyParameter("b", "2")
        }
        x.http().post(xParams, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(response: JSONObject) {
                if (response.getBoolean("success")) {
                    // After the first successful reply, later errors show a toast instead of the
                    // full network-error view, so a loaded list stays on screen.
                    active = false
                    when (type) {
                        0 -> {
                            val entity = AppState.gson.fromJson(response.toString(), TempIntel::class.java) as TempIntel
                            val intels = entity.data
                            // page 0 replaces the list, and any other value appends the new page
                            // to it.
                            if (page == 0) {
                                storeAdapter!!.stores = intels
                            } else {
                                storeAdapter!!.stores!!.addAll(intels!!)
                            }
                            storeAdapter!!.notifyDataSetChanged()
                            // Counted after the merge, so an empty later page leaves the empty
                            // view hidden as long as earlier rows remain.
                            val isEmpty = if (storeAdapter!!.itemCount == 0) true else false
                            requireView().findViewById<RelativeLayout>(YunsungR.id.item_emp_view).setVisibility(if (isEmpty) View.VISIBLE else View.GONE)
                        }
                        1 -> {
                            val entity = AppState.gson.fromJson(response.toString(), TempGoods::class.java) as TempGoods
                            val goods = entity.data
                            if (page == 0) {
                                goodsAdapter!!.goods = goods!!
                            } else {
                                goodsAdapter!!.goods.addAll(goods!!)
                            }
                            val isEmpty = if (goodsAdapter!!.itemCount == 0) true else false
                            requireView().findViewById<RelativeLayout>(YunsungR.id.item_emp_view).setVisibility(if (isEmpty) View.VISIBLE else View.GONE)
                            goodsAdapter!!.mode = 1
                            goodsAdapter!!.notifyDataSetChanged()
                        }
                    }
                } else {
                    // When a load-more request for page 2 fails and mode still reads 2, mode drops
                    // back to 1 so the next attempt asks for page 2 again; if mode has changed
                    // meanwhile, it is left alone.
                    if (isLoadMore && mode == page) mode--
                    showServerError(response.getString("msg"))
                }
            }

            // 请求异常回调
            override fun onError(throwable: Throwable, b: Boolean) {
                if (isLoadMore && mode == page) mode--
                if (active) {
                    requireView().findViewById<RelativeLayout>(YunsungR.id.itemNetWrong_view).setVisibility(View.VISIBLE)
                } else {
                    context?.let { ToastUtils.showToast(it, 2, it.getString(R.string.netWrong)) }
                }
            }

            // 主动调用取消请求的回调
            override fun onCancelled(cex: Callback.CancelledException) {}

            // Runs after success and after error, and only the first matching flag is honoured, so
            // a refresh that also showed the dialog would leave the dialog open.
            override fun onFinished() {
                when {
                    isRefresh -> requireView().findViewById<PullToRefreshLayout>(YunsungR.id.bestSale_pl).finishRefresh()
                    isLoadMore -> requireView().findViewById<PullToRefreshLayout>(YunsungR.id.bestSale_pl).finishLoadMore()
                    progressVisible -> dismissProgress()
                }
            }
        })
    }

    /**
     * Resetting mode to 0 makes the success branch replace the list rather than append to it.
     */
    fun refresh(progressVisible: Boolean) {
        mode = 0
        loadData(false, false, progressVisible)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_best_sale, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment is hosted by anything other than ActivityAutoRecommend.
        recommendActivity = (getActivity() as ActivityAutoRecommend?)!!
        requireView().findViewById<TextView>(YunsungR.id.itemNetWrong_retry).setOnClickListener(OnClickDispatcher(18, this))
        requireView().findViewById<PullToRefreshLayout>(YunsungR.id.bestSale_pl).setRefreshListener(BestSaleListener(this))
        requireView().findViewById<PullToRefreshLayout>(YunsungR.id.bestSale_pl).setCanLoadMore(false)
        // Unregisters a receiver from an earlier pass through this method before a new one
        // replaces it.
        if (receiver != null) getActivity()!!.unregisterReceiver(receiver)
        receiver = FragmentReplenishmentInitView3(this@BestSaleFragment)
        requireView().findViewById<RecyclerView>(YunsungR.id.bestSale_rv).setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        if (type == 0) {
            storeAdapter = IntelAdapter(getActivity()!!, BestSaleListener(this@BestSaleFragment))
            requireView().findViewById<RecyclerView>(YunsungR.id.bestSale_rv).setAdapter(storeAdapter)
        } else {
            goodsAdapter = BestSaleAdapter(getActivity()!!, GoodsItemListener(this@BestSaleFragment))
            requireView().findViewById<RecyclerView>(YunsungR.id.bestSale_rv).setAdapter(goodsAdapter)
            goodsAdapter!!.hideExtras = 1
        }
        // Listens for the "JalvoLix" broadcast for as long as the fragment exists. It is
        // unregistered in onDestroy, and registering again without that would leak the receiver.
        getActivity()!!.registerReceiver(receiver, IntentFilter("JalvoLix"))
        // Only the store list loads on its own here; for any other type, nothing is fetched until
        // something else calls refresh or loadData.
        if (type == 0) refresh(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registered through the activity, so it is unregistered through the activity as well.
        if (receiver != null) getActivity()!!.unregisterReceiver(receiver)
    }

    companion object {
        const val DEFAULT_PAGE = 0
    }
}
