/*
 * Shows a payment summary dialog filled from a JSON reply. The dialog view is inflated, and its
 * nine labels and confirm button are wired, only while the fragment's loadingDialog is still null.
 * Because the dialog and label references are kept on the fragment, later replies just overwrite
 * the label texts and show the same dialog again. A false success flag shows the server message,
 * and a network error shows a toast.
 */
package app.sale.listeners

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.nornefen.eyunshang.R

import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class MoneyDialogCallback(private val fragment : SaleFragment) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(json : JSONObject) {
        if (json.getBoolean("success")) {
            val obj = json.getJSONObject("data")
            fragment.apply {
                // A non-null loadingDialog is reused as is, so the labels must already have been
                // assigned by an earlier pass through this block.
                if (loadingDialog == null) {
                    val view = LayoutInflater.from(context).inflate(R.layout.dialog_money, null)
                    summaryLabelW = view.findViewById(R.id.dialog_money_all)
                    summaryLabelX = view.findViewById(R.id.dialog_money_cash)
                    summaryLabelY = view.findViewById(R.id.dialog_money_bcard)
                    summaryLabelZ = view.findViewById(R.id.dialog_money_vcard)
                    summaryLabelA = view.findViewById(R.id.dialog_money_wechat)
                    summaryLabelB = view.findViewById(R.id.dialog_money_alipay)
                    summaryLabelC = view.findViewById(R.id.dialog_money_award)
                    summaryLabelD = view.findViewById(R.id.dialog_money_bargain)
                    summaryLabelE = view.findViewById(R.id.dialog_money_voucher)
                    // The confirm button gets a SaleCountDialogClickListener bound to this
                    // fragment with action 1.
                    view.findViewById<View>(R.id.dialog_money_sure).setOnClickListener(SaleCountDialogClickListener(this, 1))
                    loadingDialog = Dialog(context!!).apply {
                        setContentView(view)
                        setCanceledOnTouchOutside(true)
                    }
                }
                // Each getString throws a JSONException if its key is missing from data, and in
                // that case the dialog is not shown.
                summaryLabelW!!.text = obj.getString("money")
                summaryLabelX!!.text = obj.getString("cash")
                summaryLabelY!!.text = obj.getString("bcard")
                summaryLabelZ!!.text = obj.getString("vcard")
                summaryLabelA!!.text = obj.getString("wechat")
                summaryLabelB!!.text = obj.getString("alipay")
                // summaryLabelC is filled from the key vaward, although its view id is
                // dialog_money_award.
                summaryLabelC!!.text = obj.getString("vaward")
                summaryLabelD!!.text = obj.getString("bargain")
                summaryLabelE!!.text = obj.getString("voucher")
                loadingDialog!!.show()
            }
        } else {
            fragment.showServerError(json.getString("msg"))
        }
    }

    override fun onCancelled(ex : Callback.CancelledException) {}

    override fun onError(ex : Throwable, isOnCallback : Boolean) {
        ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
    }

    override fun onFinished() {}
}
