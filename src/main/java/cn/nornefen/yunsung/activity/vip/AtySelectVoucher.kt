/*
 * Shows a list of vouchers for the user to pick from. onCreate reuses the select-group layout: it
 * sets the title and empty-state text, hides the search bar, and attaches a VoucherAdapter2 whose
 * item events go to SelectVoucherCallback2. It then posts one request whose JSON response is
 * handled by SelectVoucherCallback. Back navigation closes the screen with a zoom transition.
 */
package cn.nornefen.yunsung.activity.vip

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.VoucherAdapter2

import app.clickhandler.SwitchClickListener
import app.vip.listener.SelectVoucherCallback
import app.vip.listener.SelectVoucherCallback2
import app.ui.DefaultClickListener
import unnamed.CommonUtils

import kotlinx.android.synthetic.main.activity_select_group.*

import app.util.AppState

import org.xutils.http.RequestParams
import org.xutils.x

class AtySelectVoucher : ActivityBase3() {

    /**
     * Null until onCreate assigns it; it is a public var, so code outside the class can read or
     * replace it.
     */
    var adapter: VoucherAdapter2? = null

    /**
     * finish() runs before overridePendingTransition so that the zoom animation applies to this
     * closing transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group)
        select_group_title.text = "请选择代金券"
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorWhite)
        // 搜索视图
        item_search_view.visibility = View.GONE
        // 空页面
        select_group_empTv.text = "还没有代金券哦~"

        select_group_add.setOnClickListener(DefaultClickListener(3))
        // 关闭
        sp_close.setOnClickListener(SwitchClickListener(6, this))
        // 配置列表
        select_group_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // 代金券
        adapter = VoucherAdapter2(context, SelectVoucherCallback2(this))
        select_group_rv.adapter = adapter
        // 网络错误
        showLoadingDialog()
        // The network-error view is hidden only while flagL is set; otherwise it keeps whatever
        // visibility it already has.
        if (flagL) {
            itemNetWrong_view.visibility = View.GONE
        }
        val params = RequestParams(AppState.voucherVrecordUrl)
        // The company id is sent as a decimal integer, and currentUser must be non-null here or
        // the !! throws.
        params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
        CommonUtils.addAccountParameter(AppState.currentUser, params, "act")
        // Paging values come from the base class: counter is sent as p and retryLimit as r,
        // together with a fixed sts of 1.
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        params.addBodyParameter("sts", "1")
        // x.http().post sends the request asynchronously and hands the result to
        // SelectVoucherCallback, which is given this activity.
        x.http().post(params, SelectVoucherCallback(this))
    }
}
