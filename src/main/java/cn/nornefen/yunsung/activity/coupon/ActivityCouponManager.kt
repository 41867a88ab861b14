/*
 * Shows the company's coupons, optionally filtered by an issuing status and a store.
 * reloadFirstPage resets counter and calls loadCoupons, which posts the company, the account and
 * any filters, then replaces the adapter's list with the parsed vouchers. showOptionPopup builds
 * either the status picker or the more menu in one bottom popup; choosing a status stores it and
 * reloads. Returns from request codes 111 and 112, or a store picked under 434, also reload
 * through reloadFirstPage. Every load shows the loading dialog, including pull-to-refresh.
 */
package cn.nornefen.yunsung.activity.coupon

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.callback.DispatchingListener
import app.coupon.listeners.CouponManagerActionListener
import app.coupon.listeners.CouponManagerClickListener
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.CouponAdapter
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.VoucherEntity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

/**
 *  主要 功能： 优惠券管理（列表、状态与店铺筛选、新增、左滑编辑）
 */
class ActivityCouponManager : ActivityBase3() {

    /**
     * Set in onCreate before the first load; loadCoupons' callback uses it with !!.
     */
    var mAdapter: CouponAdapter? = null
    /**
     * Null, or an id of 0 or less, sends no store filter; it is set only from the 434 result.
     */
    var store: StoreEntity? = null
    /** "" all, "1" 发放中, "0" 已停止 */
    var status = ""
    /**
     * A new popup is created on each showOptionPopup call; its row handlers dismiss it through
     * this field.
     */
    var popup: CustomPopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_manager)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<TextView>(R.id.head_title).text = "优惠券"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(CouponManagerClickListener(0, this))
        findViewById<AppCompatImageView>(R.id.head_moreImg).setOnClickListener(CouponManagerActionListener(1, this))
        findViewById<TextView>(R.id.coupon_status).setOnClickListener(CouponManagerClickListener(2, this))
        findViewById<TextView>(R.id.coupon_st).setOnClickListener(CouponManagerActionListener(2, this))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(CouponManagerClickListener(1, this))
        // Pull-to-refresh restarts from the first page, like the filter changes.
        findViewById<SwipeRefreshLayout>(R.id.coupon_sl).setOnRefreshListener { reloadFirstPage() }
        mAdapter = CouponAdapter(context)
        findViewById<SwipeRecyclerView>(R.id.coupon_rv).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The swipe menu is built through ActivityCallbackRouter code 7, and its taps are
            // handled by DispatchingListener code 10.
            setSwipeMenuCreator(ActivityCallbackRouter(this@ActivityCouponManager, 7))
            setOnItemMenuClickListener(DispatchingListener(10, this@ActivityCouponManager))
            adapter = mAdapter
        }
        reloadFirstPage()
    }

    fun reloadFirstPage() {
        // counter is inherited and is reset before each full reload; loadCoupons itself sends no
        // page value.
        counter = 0
        loadCoupons()
    }

    fun loadCoupons() {
        showLoadingDialog()
        // The retry view is hidden only while flagL is still true, the state in which onError
        // shows it.
        if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.voucherVrecordUrl)
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        params.addBodyParameter("act", AppState.currentUser!!.account)
        // An empty status adds no sts field, so coupons of every status come back.
        if (status != "") params.addBodyParameter("sts", status)
        store?.id?.let { if (it > 0) params.addBodyParameter("st", it.toString()) }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    flagL = false
                    val arr = result.getJSONArray("data")
                    val list = ArrayList<VoucherEntity>()
                    // Each array element is parsed on its own, and the new list replaces the old
                    // one rather than being appended.
                    for (i in 0 until arr.length())
                        list.add(AppState.gson.fromJson(arr.getJSONObject(i).toString(), VoucherEntity::class.java))
                    mAdapter!!.vouchers = list
                    mAdapter!!.notifyDataSetChanged()
                    // The empty view follows the parsed list, so a successful empty answer shows
                    // it.
                    findViewById<View>(R.id.item_emp_view).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                } else handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // While flagL is true a failure shows the retry view; once a load has succeeded,
                // failures only toast.
                if (flagL) findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                else ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // Stops the pull-to-refresh spinner whether or not this load came from it, and
                // always closes the dialog opened at the start.
                findViewById<SwipeRefreshLayout>(R.id.coupon_sl).isRefreshing = false
                dismissLoadingDialog()
            }
        })
    }

    /** 367: the status filter; 368: the more menu (新增优惠券, 选择店铺). */
    fun showOptionPopup(code: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_status, null)
        popup = CustomPopupWindow(context, view)
        val v1 = view.findViewById<TextView>(R.id.pop_status_v1)
        val v2 = view.findViewById<TextView>(R.id.pop_status_v2)
        val v3 = view.findViewById<TextView>(R.id.pop_status_v3)
        val v4 = view.findViewById<TextView>(R.id.pop_status_v4)
        // The fourth row is always Cancel and only closes the popup.
        v4.text = "取消"
        v4.setOnClickListener { popup!!.dismiss() }
        if (code == 367) {
            v1.text = "全部"
            v2.text = "发放中"
            v3.text = "已停止"
            // Each row is paired with the status value it sends. Example: tapping v3 stores "0",
            // copies "已停止" to the status label and reloads from the first page.
            listOf(v1 to "", v2 to "1", v3 to "0").forEach { (v, s) ->
                v.setOnClickListener {
                    popup!!.dismiss()
                    status = s
                    findViewById<TextView>(R.id.coupon_status).text = v.text
                    reloadFirstPage()
                }
            }
        } else {
            // Any code other than 367 builds the more menu; its third row is hidden.
            v1.text = "新增优惠券"
            v2.text = "选择店铺"
            v3.visibility = View.GONE
            // Both rows close the popup first and then hand the click to
            // CouponManagerActionListener, with the same codes 0 and 2 used elsewhere on this
            // screen.
            v1.setOnClickListener { popup!!.dismiss(); CouponManagerActionListener(0, this).onClick(it) }
            v2.setOnClickListener { popup!!.dismiss(); CouponManagerActionListener(2, this).onClick(it) }
        }
        // The background is dimmed to 0.5 before showing; the dismiss listener handles the alpha
        // for every way the popup closes.
        popup!!.setOnDismissListener(WindowAlphaResetListener(this, 4))
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        popup!!.showAtLocation(findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A return from request code 111 or 112 reloads whatever the result code.
            111, 112 -> reloadFirstPage()
            // The result code is not checked here. A null store in the result resets the label to
            // "全部" and removes the store filter on the next load.
            434 -> if (data != null) {
                store = data.getSerializableExtra("data") as StoreEntity?
                findViewById<TextView>(R.id.coupon_st).text = String.format("店铺:%s", store?.stname ?: "全部")
                reloadFirstPage()
            }
        }
    }

    /**
     * Finishes directly and applies the zoom transition instead of the default one.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
    }
}
