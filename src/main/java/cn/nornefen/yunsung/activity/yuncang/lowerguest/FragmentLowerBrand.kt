/*
 * Shows per-brand stock and sales for the host's date range as a paged list on the host's page
 * index 2. loadData posts a request built from the host's range and the page counter mode.
 * BrandListCallback parses the reply into the adapter, replacing the list on page 0 and appending
 * to it on later pages. A "lower" broadcast reloads from page 0 while this is the host's current
 * tab. The request is cancelled when the view is destroyed.
 */
package cn.nornefen.yunsung.activity.yuncang.lowerguest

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
import app.adapter3.GoodsCountAdapter
import app.clickhandler.SwitchClickListener
import app.listener2.LowerBrandItemListener
import app.request.GoodsUtils as ParamsUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity

import kotlinx.android.synthetic.main.fragment_if_if.*

import app.util.AppState
import app.util.ToastUtils

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import java.util.ArrayList

/**
 * 品牌
 */
class FragmentLowerBrand : BaseFragment() {
    var parentActivity: ActivityWholeLowerScan? = null
    var adapter: GoodsCountAdapter? = null
    /**
     * Must match this fragment's position in the host's page list. It is compared with currentTab
     * and also given to the adapter as its mode.
     */
    private val tabType = 2      //所在 标页
    /**
     * Handle of the latest request. Each loadData call overwrites it without cancelling the
     * earlier request.
     */
    private var request: Callback.Cancelable? = null

    /**
     * 广播接收
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "lower") {
                // The type extra is never read, so both tab switches (34) and range or group
                // changes (35) cause a reload.
                if (tabType == parentActivity!!.currentTab) {
                    // Setting mode to 0 restarts at offset 0 and makes the reply replace the list.
                    mode = 0
                    loadData(reset = false, isScroll = false, isLoop = true)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_if_if, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast throws if the host is not ActivityWholeLowerScan. The receiver and loadData
        // read the tab and range through this field.
        parentActivity = activity!! as ActivityWholeLowerScan
        // 设置监听
        itemNetWrong_retry.setOnClickListener(SwitchClickListener(23, this))    // 网络检测框 重试
        if_pl.setRefreshListener(LowerBrandItemListener(this))
        // 创建列表布局
        if_rv.layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        // 广播接收
        activity!!.registerReceiver(mReceiver, IntentFilter("lower"))
        // 创建adapter
        adapter = GoodsCountAdapter(activity!!, LowerBrandItemListener(this))
        adapter!!.mode = tabType
        if_rv.adapter = adapter
        // 加载网络数据 0
        mode = 0
        loadData(reset = false, isScroll = false, isLoop = true)
    }

    override fun onDestroyView() {
        // Cancelling stops a late reply from filling views that are being torn down.
        request?.cancel()
        request = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mReceiver != null) {
            activity!!.unregisterReceiver(mReceiver)
        }
    }

    /**
     * 加载网络数据
     *
     * @param reset    重置列表
     * @param isScroll 滚动加载
     * @param isLoop   显示加载进度
     */
    fun loadData(reset: Boolean, isScroll: Boolean, isLoop: Boolean) {
        // Progress is shown only for a plain load. Refresh and load-more rely on the refresh
        // layout's own indicators, which onFinished closes.
        if (!reset && !isScroll && isLoop) {
            showProgress()
        }
        if (active) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppState.branchstockBstockUrl)
        ParamsUtils.addCompanyParam(AppState.currentUser, params, "com")
        //其他参数
        params.addBodyParameter("salet", String.format("%s@%s", parentActivity!!.queryStartDate, parentActivity!!.queryEndDate))
        val page: Int = mode
        // The offset is the page number times the page size. For example, mode 2 with a limit of
        // 20 sends off=40 and lmt=20.
        params.addBodyParameter("off", (page * limit).toString())
        params.addBodyParameter("lmt", limit.toString())
        params.addBodyParameter("type", "brd")
        val callback = BrandListCallback(reset, this, isScroll)
        request = x.http().post(params, callback)
    }

    private class BrandListCallback constructor(reset: Boolean, fragment: FragmentLowerBrand, isScroll: Boolean) : Callback.CommonCallback<JSONObject> {
        private val reset = reset
        private val brand = fragment
        private val isScroll = isScroll

        override fun onSuccess(result: JSONObject?) {
            // A missing key throws. On success active is cleared, so later failures show a toast
            // instead of the error view.
            val success = result!!.getBoolean("success")
            if (success) {
                brand.active = false
                val arrayList = ArrayList<GoodsEntity>()
                val array = result.getJSONArray("data")
                val len = array.length()
                for (i in 0 until len) {
                    val child = array.getJSONObject(i)
                    val obj = GoodsEntity()
                    obj.brandid = child.getInt("brandid")
                    obj.brandname = child.getString("brandname")
                    // Counts arrive as strings, and a non-numeric value throws
                    // NumberFormatException.
                    obj.curstock = child.getString("curstock").toInt()
                    obj.cursold = child.getString("cursold").toInt()
                    arrayList.add(obj)
                }
                if (brand.mode == 0) {
                    brand.adapter!!.items = arrayList
                } else {
                    brand.adapter!!.items.addAll(arrayList)
                }
                brand.adapter!!.notifyDataSetChanged()
                // The empty view appears only when the combined list has no items.
                brand.item_emp_view.visibility = if (brand.adapter!!.itemCount == 0) View.VISIBLE else View.GONE
            } else if (!success) {
                brand.showServerError(result.getString("msg"))
            }
        }

        override fun onFinished() {
            // reset takes precedence over isScroll. Only when both are false is the progress
            // indicator dismissed.
            if (reset) {
                brand.if_pl?.finishRefresh()
            } else if (isScroll) {
                brand.if_pl?.finishLoadMore()
            } else {
                brand.dismissProgress()
            }
        }

        override fun onCancelled(cex: Callback.CancelledException?) {}

        /**
         * While active is set, a failure shows the network-error view. Otherwise it shows a network-error
         * toast and keeps the current list.
         */
        override fun onError(ex: Throwable?, isOnCallback: Boolean) {
            if (brand.active) {
                brand.itemNetWrong_view.visibility = View.VISIBLE
            } else {
                ToastUtils.showToast(brand.context, 2, brand.context!!.getString(R.string.netWrong))
            }
        }
    }
}
