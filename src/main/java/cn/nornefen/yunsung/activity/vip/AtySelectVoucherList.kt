/*
 * Lists vouchers in a pull-to-refresh list and pages through them by offset. onCreate connects the
 * refresh layout and the VoucherAdapter to separate VoucherListCallback instances, then calls
 * loadVouchers once for the first load. loadVouchers posts company, offset and limit, and on
 * success turns each JSON item into a VoucherEntity. When counter is 0 the result replaces the
 * adapter's items; any other value appends them, so counter must be set before each call.
 * onFinished then closes whichever progress indicator the call started.
 */
package cn.nornefen.yunsung.activity.vip

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.VoucherEntity

import app.adapter.VoucherAdapter
import app.clickhandler.SwitchClickListener
import app.sale.listeners.DispatchClickListener
import app.vip.listener.VoucherListCallback

import kotlinx.android.synthetic.main.activity_select_pl.*

import app.util.AppState
import app.util.ToastUtils

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class AtySelectVoucherList : ActivityBase3() {

    /**
     * Null until onCreate assigns it; loadVouchers' success path dereferences it with !!.
     */
    var adapter: VoucherAdapter? = null

    /**
     * The activity closes with a zoom-in and push-bottom-out animation instead of the default
     * transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_pl)
        setStatusBarColor(this, R.color.colorWhite)
        setStatusBarDarkIcon(this, true)
        item_search_view.visibility = View.GONE
        select_group_title.text = "请选择代金券"
        sp_close.setOnClickListener(DispatchClickListener(10, this))
        itemNetWrong_retry.setOnClickListener(SwitchClickListener(7, this))
        // 下拉刷新
        select_group_pl.setRefreshListener(VoucherListCallback(this))
        // 适配器
        adapter = VoucherAdapter(context, VoucherListCallback(this))
        select_group_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        select_group_rv.adapter = adapter
        // 加载数据
        loadVouchers(isRefresh = false, isLoadMore = false)
    }

    /**
     * isRefresh and isLoadMore choose the progress UI: when both are false, a blocking dialog is
     * shown here and dismissed in onFinished; otherwise the pull layout's own indicator is
     * finished. If both are true, only finishRefresh runs.
     */
    fun loadVouchers(isRefresh: Boolean, isLoadMore: Boolean) {
        if (flagL) {
            itemNetWrong_view.visibility = View.GONE
        }
        if (!isRefresh && !isLoadMore) {
            showLoadingDialog()
        }
        val params = RequestParams(AppState.voucherVrecordCapUrl)
        params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
        // Offset is counter * retryLimit. For example, counter 2 and retryLimit 20 give off 40 and lmt
        // 20.
        params.addBodyParameter("off", (counter * retryLimit).toString())
        params.addBodyParameter("lmt", retryLimit.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // A failed load-more steps counter back by one. For example, counter 3 becomes 2,
                // so with retryLimit 20 the next offset is 40 rather than 60.
                if (isLoadMore) counter--
                if (flagL) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            override fun onSuccess(bean: JSONObject?) {
                // bean!! throws on a null body, and getBoolean throws JSONException if "success"
                // is missing.
                if (bean!!.getBoolean("success")) {
                    flagL = false
                    val voucherList: ArrayList<VoucherEntity> = arrayListOf()
                    val data = bean.getJSONArray("data")
                    // An empty data array yields an empty list; on page 0 it still replaces the
                    // items and so clears the list.
                    if (data.length() > 0) {
                        for (index in 0 until data.length()) {
                            val job = data.getJSONObject(index)
                            val bean = VoucherEntity()
                            // Every field is read with getInt or getString, which throw
                            // JSONException on a missing key, so one incomplete item ends
                            // onSuccess before the adapter is updated.
                            bean.id = job.getInt("id")
                            bean.vname = job.getString("vname")
                            bean.turnover = job.getString("turnover")
                            bean.std = job.getString("std")
                            bean.point = job.getInt("point")
                            bean.price = job.getString("price")
                            bean.valid = job.getInt("valid")
                            bean.contype = job.getInt("contype")
                            bean.maxown = job.getInt("maxown")
                            bean.provide = job.getInt("provide")
                            bean.claimed = job.getInt("claimed")
                            bean.ramain = job.getInt("ramain")
                            bean.jtime = job.getString("jtime")
                            bean.psdate = job.getString("psdate")
                            bean.pedate = job.getString("pedate")
                            bean.usdate = job.getString("usdate")
                            bean.uedate = job.getString("uedate")
                            bean.operator = job.getString("operator")
                            bean.stores = job.getString("stores")
                            bean.mergesame = job.getInt("mergesame")
                            voucherList.add(bean)
                        }
                    }
                    // Page 0 swaps in the new list object, while later pages append to the
                    // existing items, which therefore must be a mutable list.
                    if (counter == 0) {
                        adapter!!.items = voucherList
                    } else {
                        adapter!!.items.addAll(voucherList)
                    }
                    adapter!!.notifyDataSetChanged()
                } else {
                    // When success is false, the server's msg is passed to handleLoginError
                    // instead of touching the list.
                    val msg = bean.getString("msg")
                    handleLoginError(msg)
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {

            }

            // Runs after success or error and closes the indicator that matches the flags captured
            // when loadVouchers was called.
            override fun onFinished() {
                if (isRefresh) {
                    select_group_pl.finishRefresh()
                } else if (isLoadMore) {
                    select_group_pl.finishLoadMore()
                } else {
                    dismissLoadingDialog()
                }
            }
        })
    }
}
