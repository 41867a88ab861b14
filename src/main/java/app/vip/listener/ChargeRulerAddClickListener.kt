/*
 * Handles the clicks on the charge rule add/edit screen. Each button gets its own listener, picked
 * by the action code given at construction. On submit it builds one POST form from the activity's
 * current rule, goods group, payment type, voucher and text fields, and passes the response to
 * ChargeRulerAddCallback. The other codes open the voucher picker, go back, or set the payment
 * type. A signed-in user and a goods group must exist before submit, since both are read with !!.
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.vip.AtyChargeRulerAdd
import cn.nornefen.yunsung.activity.vip.AtySelectVoucherList
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

class ChargeRulerAddClickListener(
        private val activity: AtyChargeRulerAdd,
        private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            ACTION_SUBMIT -> {
                activity.showLoadingDialog()
                // A null chargeEntity means a new rule and selects the add URL. An existing rule
                // selects the edit URL, and its id is sent as "id" just below.
                val url = if(activity.chargeEntity == null) AppState.mchargeAddUrl else AppState.mchargeEditUrl
                val params = RequestParams(url)
                activity.chargeEntity?.apply {
                    AdapterUtils.addFormattedParam(arrayOf(id), 1, "%d", "format(format, *args)", params, "id")
                }
                AdapterUtils.addFormattedParam(arrayOf(AppState.currentUser!!.company), 1, "%d", "format(format, *args)", params, "com")
                AdapterUtils.addFormattedParam(arrayOf(activity.goodsGroup!!.id), 1, "%d", "format(format, *args)", params, "mgid")
                CommonUtils.addTextParameter(activity.findViewById(id.cra_name), params, "key")
                CommonUtils.addTextParameter(activity.findViewById(id.cra_money), params, "m")
                CommonUtils.addTextParameter(activity.findViewById(id.cra_giftMoney), params, "g")
                params.addBodyParameter("p", activity.paymentType.toString())
                val voucher = activity.voucher
                // With no voucher chosen, "vch" is still sent, as an empty string.
                val vch =  if(voucher == null) "" else CommonUtils.formatArgs(arrayOf(voucher.id), 1, "%d", "format(format, *args)")
                params.addBodyParameter("vch", vch)
                CommonUtils.addTextParameter(activity.findViewById(id.cra_voucherNum), params, "n")
                params.addBodyParameter("act", AppState.currentUser!!.account)
                x.http().post(params, ChargeRulerAddCallback(activity))
            }
            ACTION_SELECT_STICKET -> {
                val intent = Intent(activity.context, AtySelectVoucherList::class.java)
                intent.putExtra("data", activity.voucher)
                // The picked voucher comes back through the activity's onActivityResult under
                // request code 379, and the current voucher is passed in as "data".
                activity.startActivityForResult(intent, 379)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            ACTION_BACK -> {
                activity.onBackPressed()
            }
            else ->{
                // Any code other than 0, 1 or 2 lands here, so for example action 3 sets payment
                // type 1.
                activity.setPaymentType(1)
            }
        }
    }

    companion object {
        const val ACTION_SUBMIT = 2
        private const val ACTION_SELECT_STICKET = 1

        private const val ACTION_BACK = 0
    }
}
