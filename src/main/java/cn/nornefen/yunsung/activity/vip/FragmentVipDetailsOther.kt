/*
 * Shows one tab of a member's records inside ActivityVipDetails. It reloads when the host
 * broadcasts "refreshVipDetails" and this fragment's tabType is the host's current tab. The host
 * must set tabType and vipEntity first, because onActivityCreated builds the adapter from tabType
 * and loadDetails dereferences vipEntity. loadDetails posts a tab code, company, token, card id,
 * paging values and the host's date range. Tab 1 parses purchase rows and summary stats by hand,
 * while other tabs map the response through Gson into TempGoods. Page 0 replaces the adapter items
 * and later pages append.
 */
package cn.nornefen.yunsung.activity.vip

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
import cn.nornefen.yunsung.activity.adapter.VipRecordAdapter
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.entity.VipEntity

import app.sale.listeners.DispatchClickListener
import app.vip.listener.VipDetailsOtherStepCallback
import unnamed.CommonUtils as RequestUtils
import unnamed.CommonUtils

import kotlinx.android.synthetic.main.fragment_vip_details_other.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.AppState
import app.util.ToastUtils

class FragmentVipDetailsOther : BaseFragment() {

    /**
     * Selects the record type. It must be set before onActivityCreated, which uses it for the
     * summary bar's visibility and the adapter.
     */
    var tabType = 0
    /**
     * Must be non-null before loadDetails runs, since its cardid is sent as id through !!.
     */
    var vipEntity: VipEntity? = null

    var goodsAdapter: VipRecordAdapter? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 商品
        vipD_rv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // 消费视图
        vipD_buyView.visibility = if (tabType == 1) View.VISIBLE else View.GONE
        // 下拉刷新
        vipD_pl.setRefreshListener(VipDetailsOtherStepCallback(this))
        itemNetWrong_retry.setOnClickListener(DispatchClickListener(11, this))
        // Registered here and paired with the unregister in onDestroyView, so each view lifetime
        // holds one registration.
        activity!!.registerReceiver(refreshReceiver, IntentFilter("refreshVipDetails"))
        goodsAdapter = VipRecordAdapter(activity!!, tabType)
        vipD_rv.adapter = goodsAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_vip_details_other, container, false)
    }

    /**
     * activity?. skips the unregister when the fragment is no longer attached; it runs before
     * super.onDestroyView.
     */
    override fun onDestroyView() {
        activity?.unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the fragment whose tabType equals the host's currentTab reloads, so one
            // broadcast refreshes only the visible tab, using a full load with the progress
            // indicator.
            if ((activity as ActivityVipDetails).currentTab == tabType) {
                loadDetails(isRefresh = false, isLoadMore = false)
            }
        }
    }

    /**
     * The flag handling matches the voucher list: with both flags false a progress view is shown
     * and then dismissed in onFinished; otherwise the pull layout's refresh or load-more indicator
     * is finished.
     */
    fun loadDetails(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore) {
            showProgress()
        }
        val params = RequestParams(AppState.memberDetailUrl)
        // The tab code is tabType + 1 except for tab 4, which maps to 6. For example, tab 0 sends
        // 1, tab 3 sends 4 and tab 4 sends 6.
        params.addBodyParameter("t", if (tabType == 4) (tabType + 2).toString() else (tabType + 1).toString())
        RequestUtils.addCompanyParameter(AppState.currentUser, params, "com")
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        params.addBodyParameter("id", vipEntity!!.cardid.toString())
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", pageSize.toString())
        // The date range is read from the host activity, so the cast requires the host to be
        // ActivityVipDetails.
        params.addBodyParameter("ds", (activity as ActivityVipDetails).startDate)
        params.addBodyParameter("de", (activity as ActivityVipDetails).today)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // active keeps the full-page error view in use only until the first successful
                // load clears it; later failures only show a toast.
                if (active) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context!!.getString(R.string.netWrong))
                }
            }

            override fun onSuccess(bean: JSONObject?) {
                if (bean!!.getBoolean("success")) {
                    active = false // 网络错误只能显示一次
                    // Summary stats are read only on the first page of tab 1, from data.stat.
                    // billnum is an int, and the other values are shown as strings.
                    if (tabType == 1 && counter == 0) {
                        val stat = bean.getJSONObject("data").getJSONObject("stat")
                        vipD_buyV_bi.text = stat.getInt("billnum").toString()  // 笔数
                        vipD_buyV_money.text = stat.getString("money")  // 金额
                        vipD_buyV_score.text = stat.getString("pointt")  // 积分
                        vipD_buyV_num.text = stat.getString("num") // 件数
                    }
                    val list: ArrayList<GoodsEntity>?
                    if (tabType == 1) {
                        // 消费详情
                        list = arrayListOf()
                        // Tab 1 rows come from data.list, and num is read as an int and stored as
                        // text on GoodsEntity.
                        val data = bean.getJSONObject("data").getJSONArray("list")
                        for (index in 0 until data.length()) {
                            val job = data.getJSONObject(index)
                            val bean = GoodsEntity()
                            bean.num = job.getInt("num").toString()
                            bean.image = job.getString("image")
                            bean.commcode = job.getString("commcode")
                            bean.commname = job.getString("commname")
                            bean.price = job.getString("price")
                            bean.colorname = job.getString("colorname")
                            bean.sizename = job.getString("sizename")
                            bean.stime = job.getString("stime")
                            list.add(bean)
                        }
                    } else {
                        // The whole response body is re-serialized and mapped by Gson, and its
                        // data list is used. The !! below requires that list to be present.
                        list = AppState.gson.fromJson(bean.toString(), TempGoods::class.java).data // 转换个实体类
                    }
                    if (counter == 0) {
                        goodsAdapter!!.items = list!!
                    } else {
                        goodsAdapter!!.items.addAll(list!!)
                    }
                    goodsAdapter!!.notifyDataSetChanged()
                    // The empty view follows the adapter's total count, not the current page, so
                    // an empty later page keeps the earlier rows and keeps the empty view hidden.
                    item_emp_view.visibility = if (goodsAdapter!!.itemCount != 0) View.GONE else View.VISIBLE
                } else {
                    // A response with success false shows the server's msg and leaves the list
                    // unchanged.
                    showServerError(bean.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            // Runs after success or error and closes the indicator chosen by the isRefresh and
            // isLoadMore values captured when loadDetails was called.
            override fun onFinished() {
                if (isRefresh) {
                    vipD_pl.finishRefresh()
                } else if (isLoadMore) {
                    vipD_pl.finishLoadMore()
                } else {
                    dismissProgress()
                }
            }
        })
    }
}
