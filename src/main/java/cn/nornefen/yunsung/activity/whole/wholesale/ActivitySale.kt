/*
 * Hosts a two-page pager (a FragmentSales, then a FragmentRetails) and lays out tabs, titles and
 * the bill badge from two codes checked on the current user with containsSplit. onCreate builds
 * the pager and wires the click, page and keyboard listeners to helper objects that hold this
 * activity. It also registers a BillNumReceiver, whose broadcasts, like onResume, call
 * loadBillCount to refresh the badge. Results from started activities are forwarded as broadcasts,
 * mostly on the actions "wholeBrocast" and "refeshSaleMoney", each tagged with an integer "type"
 * extra. The receiver registered in onCreate is unregistered in onDestroy.
 */
package cn.nornefen.yunsung.activity.whole.wholesale

import unnamed.containsSplit
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.activity.adapter.FragmentListAdapter
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity

import kotlinx.android.synthetic.main.activity_wholesale.*

import app.util.AppState
import app.util.ToastUtils

import app.wholesale.WholesaleFragment as FragmentSales
import app.wholesale.SaleClickListener
import app.wholesale.SaleFragmentCallback
import app.wholesale.SalePageChangeListener
import app.wholesale.SaleTabClickListener

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivitySale : FragmentAtyBase2() {

    companion object {
        private const val ZERO = 0
    }

    private lateinit var pagerAdapter: FragmentListAdapter

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it stays null until
     * onCreate runs, so onDestroy only unregisters it when it is set.
     */
    private var billReceiver: BillNumReceiver? = null

    /**
     * Every branch of updateViewsByPermission assigns both flags, keeping them in step with which
     * pages it leaves usable.
     */
    private var isWholeSaleEnable = true
    var isRetailEnable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wholesale)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarLightMode(this, true)

        wholeSale_back.setOnClickListener(SaleClickListener(this, ZERO))
        wholeSale_whole.setOnClickListener(SaleTabClickListener(this, ZERO))
        wholeSale_retail.setOnClickListener(SaleClickListener(this, 1))
        // Marks the first tab and shows the bill entry before permissions are checked;
        // updateViewsByPermission below may hide the entry again.
        selectTab(ZERO)
        wholeSale_bill.setOnClickListener(SaleTabClickListener(this, 1))

        initFloatMenu()

        // Page order matters: index 0 is the wholesale fragment and index 1 the retail one, which
        // the setCurrentItem calls in updateViewsByPermission rely on.
        val listFrg = ArrayList<Fragment>()
        listFrg.add(FragmentSales())
        listFrg.add(FragmentRetails())
        pagerAdapter = FragmentListAdapter(supportFragmentManager, listFrg)

        wholeSale_vp.adapter = pagerAdapter
        // With only two pages, a limit of 2 keeps both fragments alive when switching instead of
        // recreating them.
        wholeSale_vp.offscreenPageLimit = 2
        wholeSale_vp.addOnPageChangeListener(SalePageChangeListener(this))
        wholeSale_addAccount.setOnClickListener(SaleClickListener(this, 2))
        if (billReceiver == null) {
            billReceiver = BillNumReceiver(this)
        }
        // Any broadcast with the action wholeSaleBillNum makes the receiver call loadBillCount.
        registerReceiver(billReceiver, IntentFilter("wholeSaleBillNum"))
        // Must run after the adapter is set, since it calls setCurrentItem on the pager.
        updateViewsByPermission()

        setSoftKeyBoardListener(SaleFragmentCallback(this))
    }

    override fun onResume() {
        super.onResume()
        // The badge is refreshed only for users holding code 668, the same code that leaves the
        // bill entry visible in updateViewsByPermission.
        if (containsSplit(AppState.currentUser, "668")) loadBillCount()
    }

    /**
     * Posts the user's company and store ids and shows on the badge how many returned entries have
     * bstatus 1. For example, statuses 1, 0 and 1 show "2", and no matching entry hides the badge.
     * A response without success passes its msg to handleLoginError; network errors, cancellation
     * and finish are ignored, so the badge keeps its old value.
     */
    fun loadBillCount() {
        val params = RequestParams(AppState.wholeWlistUrl)
        // Both lines assume a logged-in user and throw if AppState.currentUser is null.
        params.addParameter("com", AppState.currentUser!!.company.toString())
        params.addParameter("st", AppState.currentUser!!.store.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {

            override fun onSuccess(serverData: JSONObject?) {
                if (serverData!!.getBoolean("success")) {
                    val j1 = serverData.getJSONObject("data")
                    val orders = j1.getJSONArray("List")
                    val bills = ArrayList<InStoreEntity>()
                    for (i in 0 until orders.length()) {
                        val jb = orders.getJSONObject(i)
                        val storeEntity = InStoreEntity()
                        storeEntity.setJsObject(jb)
                        bills.add(storeEntity)
                    }
                    // only bills with status 1 are counted
                    val billList = ArrayList<InStoreEntity>()
                    for (billEntity in bills) {
                        if (billEntity.bstatus == 1) {
                            billList.add(billEntity)
                        }
                    }

                    wholeSale_billNum.visibility = if (billList.size > 0) View.VISIBLE else View.GONE
                    wholeSale_billNum.text = billList.size.toString()
                } else handleLoginError(serverData.getString("msg"))
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
            }

            override fun onCancelled(cex: Callback.CancelledException) {
            }

            override fun onFinished() {
            }
        })
    }

    /**
     * Picks one of four layouts from codes 668 and 596, and only for users who are not company
     * accounts; a company account always falls into the final no-access branch. With both codes
     * the user can swipe between pages. With one code the pager is locked onto its page with
     * noScroll. With neither, the pager is hidden and the empty view is shown.
     */
    fun updateViewsByPermission() {
        if (containsSplit(AppState.currentUser, "668") && containsSplit(AppState.currentUser, "596") && !AppState.currentUser!!.isCompany) {
            wholeSale_vp.visibility = View.VISIBLE
            item_emp_view.visibility = View.GONE

            wholeSale_bill.visibility = View.VISIBLE
            wholeSale_addAccount.visibility = View.VISIBLE
            wholeSale_title1.visibility = View.VISIBLE
            wholeSale_title2.visibility = View.GONE

            wholeSale_vp.setCurrentItem(ZERO, false)
            wholeSale_vp.isEnabled = true
            isWholeSaleEnable = true
            isRetailEnable = true
            wholeSale_vp.noScroll = false

            // Overrides the jump to page 0 above: comType 2 opens on the wholesale page, and any
            // other value opens on the retail page.
            wholeSale_vp.currentItem = if (AppState.currentUser!!.comType == 2) ZERO else 1
            // Sent only in the branch where both pages are usable.
            sendBroadcast(Intent("refeshSaleMoney"))
        } else if (containsSplit(AppState.currentUser, "596") && !containsSplit(AppState.currentUser, "668") && !AppState.currentUser!!.isCompany) {
            wholeSale_vp.visibility = View.VISIBLE
            // only have retail permission

            item_emp_view.visibility = View.GONE
            isWholeSaleEnable = false
            isRetailEnable = true
            wholeSale_title1.visibility = View.GONE
            // 默认隐藏底单入口
            wholeSale_bill.visibility = View.GONE
            wholeSale_title2.visibility = View.VISIBLE
            wholeSale_title2.text = "我要销售"
            wholeSale_vp.setCurrentItem(1, false)
            wholeSale_vp.noScroll = true
        } else if (!containsSplit(AppState.currentUser, "596") && containsSplit(AppState.currentUser, "668") && !AppState.currentUser!!.isCompany) {
            wholeSale_vp.visibility = View.VISIBLE
            item_emp_view.visibility = View.GONE

            // only have wholesale permission
            wholeSale_title1.visibility = View.GONE
            // 默认开放底单入口
            wholeSale_bill.visibility = View.VISIBLE
            wholeSale_title2.visibility = View.VISIBLE
            wholeSale_title2.text = "我要批发"
            isWholeSaleEnable = true
            isRetailEnable = false
            wholeSale_vp.setCurrentItem(ZERO, false)
            // 禁止切换
            wholeSale_vp.isEnabled = false
            wholeSale_addAccount.visibility = View.VISIBLE
            wholeSale_vp.noScroll = true
        } else {
            isRetailEnable = false
            isWholeSaleEnable = false
            item_emp_view.visibility = View.VISIBLE
            item_emp_tv.text = "没有权限哦~"
            wholeSale_vp.visibility = View.GONE
            wholeSale_addAccount.visibility = View.GONE

            wholeSale_bill.visibility = View.GONE
            wholeSale_title1.visibility = View.GONE
            wholeSale_title2.visibility = View.VISIBLE
            // Builds the title shown when neither page is available, joining the two words with
            // "Or".
            wholeSale_title2.text = String.format("%sOr%s", "批发", "零售")
        }
    }

    /**
     * Relays results to the pages as broadcasts. Request 45 and unknown codes are dropped, and
     * apart from 506, which needs resultCode 1, no branch checks resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            45 -> {
            }
            501 -> data?.let {
                // 接收底单数据entity
                it.getSerializableExtra("data")?.let { bill ->
                    sendBroadcast(Intent("wholeBrocast").apply {
                        // The cast throws if the extra is serializable but not an InStoreEntity.
                        putExtra("bill", bill as InStoreEntity)
                        putExtra("type", 1)
                    })
                }
            }
            506 -> {
                if (resultCode == 1) {
                    data?.let {
                        // 获取供应商数据
                        val sp = it.getSerializableExtra("data") as SupplierEntity
                        sendBroadcast(Intent("wholeBrocast").apply {
                            putExtra("sp", sp)
                            putExtra("type", 506)
                        })
                    }
                }
            }
            512 -> {
                sendBroadcast(Intent("wholeBrocast").apply {
                    putExtra("type", 0)
                })
            }
            513 -> {
                sendBroadcast(Intent("wholeBrocast").apply {
                    putExtra("type", 3)
                })
            }
            3344 -> {
                // Re-evaluates the layout against the current user's codes.
                updateViewsByPermission()
            }
            // Scan results: 99 goes to wholeBrocast and 100 to refeshSaleMoney, each carrying the
            // scanned text and the request code as type. A missing or empty result shows a toast
            // instead.
            99, 100 -> data?.let {
                val result = it.getStringExtra("SCAN_RESULT")
                if (result == null || TextUtils.isEmpty(result)) {
                    ToastUtils.showResultToast(getActivityContext(), 10, 0, "扫码失败")
                } else {
                    val intent = Intent(when (requestCode) {
                        99 -> "wholeBrocast"
                        else -> "refeshSaleMoney"
                    })
                    intent.putExtra("data", result)
                    intent.putExtra("type", requestCode)
                    sendBroadcast(intent)
                }
            }
            379 -> {
                // pay money complete
                data?.let {
                    // Forwarded only when the returned intent carries a data extra; type 379 marks
                    // it for refeshSaleMoney listeners.
                    it.getSerializableExtra("data")?.let { voucher ->
                        sendBroadcast(Intent("refeshSaleMoney").apply {
                            putExtra("voucher", voucher)
                            putExtra("type", 379)
                        })
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        org.xutils.db.table.AppHelpers.hidePageSoftInput(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        billReceiver?.let {
            // Pairs with the registerReceiver call in onCreate.
            unregisterReceiver(it)
        }
    }

    /**
     * Type 0 selects the wholesale tab and shows the bill entry, and type 1 selects the retail
     * tab. Any other value hides the entry, and 2 selects neither tab.
     */
    fun selectTab(type: Int) {
        wholeSale_whole.isSelected = type == ZERO
        wholeSale_retail.isSelected = type == 1
        wholeSale_bill.visibility = if (type == ZERO) View.VISIBLE else View.GONE
    }
}
