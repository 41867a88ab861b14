/*
 * Handles the reply to a request for the day's payment breakdown. On success it fills a money
 * dialog with the totals from the data object and shows it. Otherwise it passes the message to the
 * activity's login error handling, and a network error shows a toast. The dialog and its nine text
 * views are kept on the activity and created only on the first successful reply. Later replies
 * just update the texts and show the same dialog. onFinished does nothing here, so no loading
 * dialog is closed by this callback.
 */
package app.sale.listeners

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleTodayDetails
import org.json.JSONObject
import org.xutils.common.Callback

class TodayDetailsMoneyCallback(activity: ActivitySaleTodayDetails) :Callback.CommonCallback<JSONObject>{

    private val activity: ActivitySaleTodayDetails = activity

    override fun onSuccess(result: JSONObject?) {
        val success1 = result!!.getBoolean("success")
        if (success1) {
            val `object` = result.getJSONObject("data")
            // The text view fields are assigned in the same block that creates the dialog. Because
            // of that, they are non-null whenever the dialog is, which the !! calls below depend
            // on.
            if (activity.dialog == null) {
                val view = LayoutInflater.from(activity.context).inflate(R.layout.dialog_money, null)
                activity.tip1Text = view.findViewById<TextView>(R.id.dialog_money_all)
                activity.tip2Text = view.findViewById<TextView>(R.id.dialog_money_cash)
                activity.tip3Text = view.findViewById<TextView>(R.id.dialog_money_bcard)
                activity.moneyText = view.findViewById<TextView>(R.id.dialog_money_vcard)
                activity.numText = view.findViewById<TextView>(R.id.dialog_money_wechat)
                activity.billText = view.findViewById<TextView>(R.id.dialog_money_alipay)
                activity.headText1 = view.findViewById<TextView>(R.id.dialog_money_award)
                activity.headText2 = view.findViewById<TextView>(R.id.dialog_money_bargain)
                activity.headText3 = view.findViewById<TextView>(R.id.dialog_money_voucher)
                // The confirm button is wired to TodayDetailsClickListener with code 2.
                view.findViewById<View>(R.id.dialog_money_sure).setOnClickListener(TodayDetailsClickListener(activity,2))
                activity.dialog = Dialog(activity.context)
                activity.dialog!!.setContentView(view)
                activity.dialog!!.setCanceledOnTouchOutside(true)
            }
            // Field names do not describe their contents. moneyText shows vcard, numText shows
            // wechat, billText shows alipay, and headText1 to headText3 show vaward, bargain and
            // voucher. getString throws if any of these keys is missing from data.
            activity.tip1Text!!.setText(`object`.getString("money"))
            activity.tip2Text!!.setText(`object`.getString("cash"))
            activity.tip3Text!!.setText(`object`.getString("bcard"))
            activity.moneyText!!.setText(`object`.getString("vcard"))
            activity.numText!!.setText(`object`.getString("wechat"))
            activity.billText!!.setText(`object`.getString("alipay"))
            activity.headText1!!.setText(`object`.getString("vaward"))
            activity.headText2!!.setText(`object`.getString("bargain"))
            activity.headText3!!.setText(`object`.getString("voucher"))
            activity.dialog!!.show()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {

    }

    override fun onFinished() {

    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        // The toast uses activity.context, while ColorSizeLoadCallback passes the activity itself.
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

}
