/*
 * Hosts a two-page wholesale/retail pager and shows pages and controls according to the current
 * user's "596" and "597" entries, as checked by CommonUtils.containsSplit. onCreate wires the
 * click listeners, builds the pager, registers a SaleReceiver for "wholeSaleBillNum" broadcasts,
 * and then calls applyPermission to choose the visible page and controls. refreshBillNum posts a
 * request and shows the result as the bill badge. It runs in onResume when the user has "597", and
 * again each time the receiver fires. onActivityResult does not touch the fragments directly; it
 * forwards scan and selection results as "wholeScanId" or "refeshSaleMoney" broadcasts. The
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View.GONE
import android.view.View.VISIBLE

import androidx.fragment.app.Fragment

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.entity.GoodsEntity

import kotlinx.android.synthetic.main.activity_wholesale.*

import app.listeners.SaleClickListener
import app.listeners.WholeYcSalePageListener
import app.listeners.YcSaleClickListener
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils

import java.util.ArrayList

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import org.xutils.x

import unnamed.CommonUtils

class ActivityWholeYcSale : FragmentAtyBase2() {

    var pagerAdapter: FragmentListAdapter? = null
    /**
     * Created and registered once in onCreate and unregistered in onDestroy, so its lifetime
     * matches the activity's.
     */
    var saleReceiver: SaleReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wholesale)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarLightMode(this, true)
        wholeSale_back.setOnClickListener(SaleClickListener(this, 0))
        wholeSale_whole.setOnClickListener(YcSaleClickListener(this, 0))
        wholeSale_retail.setOnClickListener(SaleClickListener(this, 1))
        // selectTab also sets wholeSale_bill visibility, but applyPermission runs at the end of
        // onCreate, so its visibility choices override this one.
        selectTab(0)
        wholeSale_bill.setOnClickListener(YcSaleClickListener(this, 1))
        initFloatMenu()

        val list = ArrayList<Fragment>()
        list.add(FragmentYcWhole())
        list.add(FragmentYcRetails())
        // List order fixes the page indices: 0 is FragmentYcWhole and 1 is FragmentYcRetails.
        // applyPermission, selectTab and the "type" extra all rely on these indices.
        pagerAdapter = FragmentListAdapter(supportFragmentManager, list)
        wholeSale_vp.adapter = pagerAdapter
        // With only two pages, a limit of 2 keeps both fragments alive while either one is shown.
        wholeSale_vp.offscreenPageLimit = 2
        wholeSale_vp.addOnPageChangeListener(WholeYcSalePageListener(this))
        wholeSale_addAccount.setOnClickListener(SaleClickListener(this, 2))

        // Defaults to page 0. applyPermission uses it as the starting page only in the branch
        // where the user has both codes.
        val type = intent.getIntExtra("type", 0)
        if (saleReceiver == null) {
            saleReceiver = SaleReceiver(this)
        }
        registerReceiver(saleReceiver, IntentFilter("wholeSaleBillNum"))
        applyPermission(type)
    }

    override fun onResume() {
        super.onResume()
        if (CommonUtils.containsSplit(AppState.currentUser, "597")) {
            refreshBillNum()
        }
    }

    // Loads the number of pending bills and shows it as a badge
    fun refreshBillNum() {
        // Asks for orders filtered by company, the user's store and BStatus "1". Only total_items
        // is read from the reply.
        val temp = RequestParams(AppState.yshoworderOrderListUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, temp, "company")
        temp.addBodyParameter("store", AppState.currentUser!!.store.toString())
        temp.addBodyParameter("BStatus", "1")
        x.http().post(temp, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(json: JSONObject?) {
                // A non-200 code clears and hides the badge. Errors and cancellations leave the
                // badge unchanged.
                val code = json!!.getInt("code")
                if (code == 200) {
                    val json1 = json.getJSONObject("data")
                    val num = json1.getInt("total_items")
                    // For example, total_items 3 shows "3", while 0 gives empty text and a hidden
                    // badge.
                    wholeSale_billNum.text = if (num > 0) "$num" else ""
                    wholeSale_billNum.visibility = if (num > 0) VISIBLE else GONE
                    return
                }
                wholeSale_billNum.text = ""
                wholeSale_billNum.visibility = GONE
            }
            override fun onCancelled(e: Callback.CancelledException) {}
            override fun onError(e: Throwable?, isOnCallback: Boolean) {}
            override fun onFinished() {}
        })
    }

    // Shows the wholesale and/or retail pages depending on the user's permissions
    fun applyPermission(type: Int) {
        // The first three branches all require a non-company user. Both codes give a swipeable
        // pager that opens on `type`. "596" alone locks the pager on page 1. "597" alone locks it
        // on page 0 and keeps the bill and add-account buttons.
        if (CommonUtils.containsSplit(AppState.currentUser, "596")
            && CommonUtils.containsSplit(AppState.currentUser, "597")
            && !AppState.currentUser!!.isCompany) {
            wholeSale_vp.visibility = VISIBLE
            item_emp_view.visibility = GONE
            wholeSale_bill.visibility = VISIBLE
            wholeSale_addAccount.visibility = VISIBLE
            wholeSale_title1.visibility = VISIBLE
            wholeSale_title2.visibility = GONE
            wholeSale_vp.setCurrentItem(0, false)
            wholeSale_vp.isEnabled = true
            wholeSale_vp.noScroll = false
            // The jump to page 0 without animation runs first, so for type 1 the pager resets to 0
            // and then moves to page 1.
            wholeSale_vp.currentItem = type
            // Sent after the page is chosen, with no extras, unlike the voucher and scan
            // broadcasts in onActivityResult.
            sendBroadcast(Intent("refeshSaleMoney"))
        } else if (CommonUtils.containsSplit(AppState.currentUser, "596")
            && !CommonUtils.containsSplit(AppState.currentUser, "597")
            && !AppState.currentUser!!.isCompany) {
            wholeSale_vp.visibility = VISIBLE
            item_emp_view.visibility = GONE
            wholeSale_title1.visibility = GONE
            wholeSale_bill.visibility = GONE
            wholeSale_title2.visibility = VISIBLE
            wholeSale_title2.text = "我要销售"
            wholeSale_vp.setCurrentItem(1, false)
            wholeSale_vp.noScroll = true
        } else if (!CommonUtils.containsSplit(AppState.currentUser, "596")
            && CommonUtils.containsSplit(AppState.currentUser, "597")
            && !AppState.currentUser!!.isCompany) {
            wholeSale_vp.visibility = VISIBLE
            item_emp_view.visibility = GONE
            wholeSale_title1.visibility = GONE
            wholeSale_bill.visibility = VISIBLE
            wholeSale_title2.visibility = VISIBLE
            wholeSale_title2.text = "我要批发"
            wholeSale_vp.setCurrentItem(0, false)
            wholeSale_vp.isEnabled = false
            wholeSale_addAccount.visibility = VISIBLE
            wholeSale_vp.noScroll = true
        } else {
            item_emp_view.visibility = VISIBLE
            item_emp_tv.text = "没有权限哦~"
            wholeSale_vp.visibility = GONE
            wholeSale_addAccount.visibility = GONE
            wholeSale_bill.visibility = GONE
            wholeSale_title1.visibility = GONE
            wholeSale_title2.visibility = VISIBLE
            wholeSale_title2.text = String.format("%sOr%s", "批发", "零售")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A GoodsEntity in "data" is forwarded as "bill" on "wholeScanId" with type 1. A
            // missing extra sends nothing.
            501 -> if (data?.getSerializableExtra("data") != null) {
                val entity = data.getSerializableExtra("data") as GoodsEntity
                sendBroadcast(Intent("wholeScanId").apply {
                    putExtra("type", 1)
                    putExtra("bill", entity)
                })
            }
            // Any serializable "data" is forwarded unchanged as "voucher", with type 379.
            379 -> if (data != null) {
                val serializable = data.getSerializableExtra("data")
                if (serializable != null) {
                    sendBroadcast(Intent("refeshSaleMoney").apply {
                        putExtra("voucher", serializable)
                        putExtra("type", 379)
                    })
                }
            }
            // Both codes carry a scan result in "SCAN_RESULT". 99 is sent on "wholeScanId" and 100
            // on "refeshSaleMoney". The request code goes into "type" so listeners can tell the
            // sources apart. An empty or missing result only shows a toast.
            99, 100 -> if (data != null) {
                val value = data.getStringExtra("SCAN_RESULT")
                if (value == null || TextUtils.isEmpty(value)) {
                    ToastUtils.showResultToast(context, 10, 0, "扫码失败")
                } else {
                    sendBroadcast(Intent(when (requestCode) {
                        99 -> "wholeScanId"
                        else -> "refeshSaleMoney"
                    }).apply {
                        putExtra("data", value)
                        putExtra("type", requestCode)
                    })
                }
            }
            // Re-checks permissions, always starting on page 0, because no page index comes back
            // with this result.
            3344 -> applyPermission(0)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed, so the soft keyboard is hidden even while the activity
        // is finishing.
        AppHelpers.hidePageSoftInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        saleReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Index 0 selects the wholesale tab and shows the bill button. Index 1 selects retail and
     * hides it. Any other index deselects both tabs and hides the button.
     */
    fun selectTab(index: Int) {
        wholeSale_whole.isSelected = (index == 0)
        wholeSale_retail.isSelected = (index == 1)
        wholeSale_bill.visibility = if(index == 0) VISIBLE else GONE
    }
}
