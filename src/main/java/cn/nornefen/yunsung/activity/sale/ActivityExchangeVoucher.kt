/*
 * Lists the vouchers a member can exchange and collects the one chosen. onCreate reads the member
 * from the intent, wires the back, retry and pull-to-refresh listeners, and loads the first page.
 * loadVouchers requests one page at a time and fills the adapter, using the inherited pendingFlag
 * as the page index. exchange posts the collect request for the current voucher and, on success,
 * resets to the first page and reloads. updatePriceDisplay enables the confirm button only when
 * the entered payment amounts cover the voucher price.
 */
package cn.nornefen.yunsung.activity.sale

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase
import cn.nornefen.yunsung.activity.adapter.VoucherAdapter
import cn.nornefen.yunsung.entity.TempVoucher
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VoucherEntity

import kotlinx.android.synthetic.main.activity_exchage_voucher.*

import app.request.GoodsUtils
import unnamed.ParamUtils
import app.sale.listeners.ExchangeVoucherClickListener
import app.sale.listeners.VoucherClickListener
import app.sale.listeners.VoucherExchangeHandler
import app.sale.listeners.VoucherRefreshListener

import app.util.AppState
import app.util.ToastUtils

import org.json.JSONObject
import java.math.BigDecimal
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivityExchangeVoucher : ActivityBase() {

    /**
     * Payment dialog, dismissed after a successful exchange; it can still be null when exchange
     * runs.
     */
    var dialog: Dialog? = null

    var etCash: EditText? = null
    var etCard: EditText? = null
    var viewLoading: View? = null
    var etNote: EditText? = null
    var adapter: VoucherAdapter? = null
    var vip: VipEntity? = null
    var etBalance: EditText? = null
    var etDiscount: EditText? = null
    var btnConfirm: TextView? = null
    var tvPriceInfo: TextView? = null
    /**
     * Voucher being exchanged; exchange and updatePriceDisplay dereference it with !!, so it must
     * be set before either is called.
     */
    var voucher: VoucherEntity? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchage_voucher)
        setStatusBarColor(this, R.color.colorHead)
        setDarkStatusBar(this, true)

        // The cast throws if the "data" extra is missing or of another type; every request later
        // reads vip with !!.
        vip = intent.getSerializableExtra("data") as VipEntity

        ex_back.setOnClickListener(ExchangeVoucherClickListener(this,FIRST_PAGE))
        ex_pl.setRefreshListener(VoucherRefreshListener(this))
        ex_rv.layoutManager = LinearLayoutManager(contextSafe, RecyclerView.VERTICAL, false)
        adapter = VoucherAdapter(contextSafe, VoucherExchangeHandler(this))
        ex_rv.adapter = adapter
        item_emp_tv.text = "没有可兑换的代金券"
        colorManager_title.text = "兑换列表"
        itemNetWrong_retry.setOnClickListener(VoucherClickListener(this,FIRST_PAGE))
        // With both flags false the loading dialog is shown, not the pull-to-refresh indicator.
        loadVouchers(isRefresh = false, isLoadMore = false)
    }

    /**
     * Unlike loadVouchers, this request also carries the token and the operator account; pay is
     * sent as given.
     */
    fun exchange(pay:String){
        createLoadingDialog()
        val params = RequestParams(AppState.voucherCollectUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        ParamUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        ParamUtils.addStoreParameter(AppState.currentUser, params, "st")
        params.addBodyParameter("vip",vip!!.card.toString())
        params.addBodyParameter("act",AppState.currentUser!!.account.toString())
        params.addBodyParameter("pay",pay)
        params.addBodyParameter("voucher",voucher!!.id.toString())
        x.http().post(params, object :Callback.CommonCallback<JSONObject>{
            override fun onSuccess(result: JSONObject?) {
                if(result!!.getBoolean("success")) {
                    ToastUtils.showResultToast(contextSafe,10,1,result.getString("msg"))
                    // a free voucher is collected without the payment dialog, which then was never built
                    dialog?.dismiss()
                    // Going back to page 0 makes loadVouchers replace the list rather than append
                    // to it.
                    pendingFlag = FIRST_PAGE
                    loadVouchers(true, false)
                }else{
                    // Any non-success reply has its msg passed to handleLoginError.
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.showToast(contextSafe, 2, contextSafe.getString(R.string.netWrong))
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Neither flag set means a first load with a dialog, isRefresh means a pull-to-refresh and
     * isLoadMore means the next page; pendingFlag is sent as the page and limit as the page size.
     */
    fun loadVouchers(isRefresh: Boolean, isLoadMore: Boolean) {
        if (!isRefresh && !isLoadMore) createLoadingDialog()
        // While keepAlive is set, a failure shows the full-screen retry view instead of a toast.
        if (keepAlive) itemNetWrong_view.visibility = View.GONE
        val params = RequestParams(AppState.voucherAvailableUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        ParamUtils.addStoreParameter(AppState.currentUser, params, "st")
        params.addBodyParameter("vip", vip!!.card.toString())
        params.addBodyParameter("p", pendingFlag.toString())
        params.addBodyParameter("r", limit.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Steps pendingFlag back by one, so a load-more that advanced it can ask for the
                // same page again.
                if (isLoadMore) pendingFlag--
                if (keepAlive) {
                    itemNetWrong_view.visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(contextSafe, 2, contextSafe.getString(R.string.netWrong))
                }
            }

            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    // Cleared after the first successful load, so later failures only toast.
                    keepAlive = false
                    val voucherEntity = AppState.gson.fromJson(result.toString(), TempVoucher::class.java)
                    // The first page replaces the list, later pages are appended
                    if(pendingFlag==0){
                        adapter!!.vouchers = voucherEntity.getData()!!
                    }else{
                        adapter!!.vouchers.addAll(voucherEntity.getData()!!)
                    }
                    adapter!!.notifyDataSetChanged()
                    // The empty view shows only when the adapter holds no items after this page.
                    item_emp_view.visibility = if (adapter!!.itemCount==0) View.VISIBLE else View.GONE
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }
            override fun onCancelled(cex: Callback.CancelledException?) {}
            // Runs after success or error and closes whichever indicator the flags started.
            override fun onFinished() {
                if(isRefresh){
                    ex_pl.finishRefresh()
                }else if(isLoadMore){
                    ex_pl.finishLoadMore()
                }else{
                    dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * Reads the four payment fields, compares their sum with the voucher price, and writes the
     * amount due and any point cost.
     */
    @SuppressLint("SetTextI18n")
    fun updatePriceDisplay(){
        // An empty or non-numeric field counts as 0, so partial input can still be checked.
        val card = if(etCard!!.text.isNullOrEmpty()) 0.0 else etCard!!.text!!.toString().toDoubleOrNull() ?: 0.0
        val balance = if(etBalance!!.text.isNullOrEmpty()) 0.0 else etBalance!!.text!!.toString().toDoubleOrNull() ?: 0.0
        val cash = if(etCash!!.text.isNullOrEmpty()) 0.0 else etCash!!.text!!.toString().toDoubleOrNull() ?: 0.0
        val earn = if(etDiscount!!.text.isNullOrEmpty()) 0.0 else etDiscount!!.text!!.toString().toDoubleOrNull() ?: 0.0
        // Adding through BigDecimal avoids double rounding: 0.1 + 0.2 as doubles is
        // 0.30000000000000004, but BigDecimal.valueOf gives exactly 0.3, so a price of 0.3 enables
        // the button, and 79.9 against a price of 80 leaves it disabled.
        btnConfirm!!.isEnabled = BigDecimal.valueOf(card).add(BigDecimal.valueOf(balance)).add(BigDecimal.valueOf(cash))
            .add(BigDecimal.valueOf(earn)) >= BigDecimal.valueOf(voucher!!.price!!.toDouble())
        // A point cost of 0 adds no text; any other value is appended after the cash price.
        val pointStr = if(voucher!!.point==0) "" else "和${voucher!!.point}积分"
        tvPriceInfo!!.text = "需支付 ${voucher!!.price} 元 $pointStr"
    }

    companion object {
        /**
         * Page index that loadVouchers treats as a full replace of the list.
         */
        const val FIRST_PAGE: Int = 0
    }

}
