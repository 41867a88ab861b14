/*
 * Lists the vouchers of the member passed in the intent, with any voucher also passed in handed to
 * the adapter as the current selection. onCreate reads the member and optional voucher, disables
 * load-more and calls loadVouchers(false). loadVouchers posts company, store, the member's card
 * and sts "0" to voucherVoucherUrl, then builds VoucherEntity items from the data array. The
 * inherited keepAlive flag decides whether a failure shows the full-screen error view or a toast.
 * onActivityResult reloads the list when request 380 returns.
 */
package cn.nornefen.yunsung.activity.sale

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase
import cn.nornefen.yunsung.activity.adapter.VoucherAdapter2
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VoucherEntity

import app.util.AppConfig
import app.util.ToastUtils
import app.request.GoodsUtils
import app.sale.listeners.DiscounterClickListener
import app.sale.listeners.DispatchClickListener
import app.sale.listeners.VoucherListener
import unnamed.CommonUtils

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivitySelectDiscounter: ActivityBase() {

    /**
     * vip must arrive in the "data" extra or the cast in onCreate fails; voucher stays null when
     * the "ve" extra is absent.
     */
    lateinit var vip: VipEntity
    var voucher: VoucherEntity? = null

    lateinit var voucherAdapter: VoucherAdapter2

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_select_discount)
        setDarkStatusBar(this, true)
        setStatusBarColor(this, R.color.colorHead)
        vip = intent.getSerializableExtra("data") as VipEntity
        voucher = if(intent.getSerializableExtra("ve") == null) null else intent.getSerializableExtra("ve") as VoucherEntity
        findViewById<AppCompatImageView>(R.id.selectD_back).setOnClickListener(DiscounterClickListener(this, DEFAULT_VALUE))

        findViewById<PullToRefreshLayout>(R.id.selectD_pl).apply {
            // Load-more is switched off, and only pull-to-refresh is wired to VoucherListener.
            setCanLoadMore(false)
            setRefreshListener(VoucherListener(this@ActivitySelectDiscounter))
        }


        findViewById<TextView>(R.id.selectD_exchange).setOnClickListener(DispatchClickListener(0, this))

        // The retry button on the network error view gets DiscounterClickListener with argument 1,
        // while the back button gets the same listener with DEFAULT_VALUE.
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(DiscounterClickListener(this, 1))

        voucherAdapter = VoucherAdapter2(contextSafe, VoucherListener(this)).apply {
            // The voucher from the intent is given to the adapter as its selection before any
            // items are loaded.
            selected = voucher
        }
        findViewById<RecyclerView>(R.id.selectD_rv).layoutManager = LinearLayoutManager(contextSafe, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.selectD_rv).adapter = voucherAdapter

        loadVouchers(false)
    }

    /**
     * 获取会员优惠券
     */
    fun loadVouchers(isRefresh: Boolean) {
        // A plain load opens a blocking loading dialog; a refresh relies on the pull-to-refresh
        // header instead, and onFinished closes whichever one was used.
        if(!isRefresh) {
            createLoadingDialog()
        }
        // keepAlive stays true until the first success; until then the error view is hidden before
        // each attempt.
        if(keepAlive) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }
        val params = RequestParams(AppConfig.voucherVoucherUrl)
        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "com")
        CommonUtils.addStoreParameter(AppConfig.currentUser, params, "st")
        // The member's card is sent as vip, and sts is always sent as "0".
        params.addBodyParameter("vip",vip.card.toString())
        params.addBodyParameter("sts", 0.toString())
        x.http().post(
            params,
            object : Callback.CommonCallback<JSONObject> {
                override fun onCancelled(cex: Callback.CancelledException?) {
                }
                override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                    if(keepAlive) {
                        findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                    } else {
                        ToastUtils.showToast(contextSafe, 2, contextSafe.getString(R.string.netWrong))
                    }
                }
                override fun onFinished() {
                    if(isRefresh)
                        findViewById<PullToRefreshLayout>(R.id.selectD_pl).finishRefresh()
                    else {
                        dismissLoadingDialog()
                    }
                }
                override fun onSuccess(result: JSONObject) {
                    if(result.getBoolean("success")) {
                        keepAlive = false
                        val list = ArrayList<VoucherEntity>()
                        val array = result.getJSONArray("data")
                        if(array.length()>0) {
                            // Each JSON object is copied field by field, with expiredate going
                            // into uedate and activedate into usdate. A missing key makes org.json
                            // throw JSONException, which stops the parse.
                            for(i in 0 until array.length()) {
                                val json = array.getJSONObject(i)
                                list.add(VoucherEntity().apply {
                                    vname = json.getString("vname")
                                    turnover = json.getString("turnover")
                                    std = json.getString("std")
                                    id = json.getInt("id")
                                    qrcode = json.getInt("qrcode")
                                    uedate = json.getString("expiredate")
                                    usdate = json.getString("activedate")
                                    status = json.getInt("status")
                                })
                            }
                        }
                        // A pendingFlag of 0 replaces the adapter's items with the new list; any
                        // other value appends to them.
                        if(pendingFlag == 0) {
                            voucherAdapter.items = list
                        } else {
                            voucherAdapter.items.addAll(list)
                        }
                        voucherAdapter.notifyDataSetChanged()
                        // The empty view shows only when the adapter holds no vouchers after the
                        // update.
                        findViewById<RelativeLayout>(R.id.item_emp_view).visibility = if(voucherAdapter.itemCount==0) View.VISIBLE else View.GONE
                    } else {
                        // A reply whose success flag is false has its msg passed to
                        // handleLoginError.
                        handleLoginError(result.getString("msg"))
                    }
                }

            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the activity started with request code 380 returns, the list is reloaded with the
        // loading dialog, whatever the resultCode.
        if(requestCode == 380) {
            loadVouchers(false)
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
