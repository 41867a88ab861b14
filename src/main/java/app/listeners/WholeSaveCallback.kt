/*
 * Handles the reply to a save request from FragmentYcWhole. Code 201 shows a success toast, clears
 * the bill, customer, shop and item list, hides the save view, recomputes totals and broadcasts
 * wholeSaleBillNum. Other codes go to showServerError, network errors show a toast, and onFinished
 * dismisses the progress dialog.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import org.json.JSONObject
import org.xutils.common.Callback

class WholeSaveCallback(private val fragment: FragmentYcWhole): Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        if (result.getInt("code") == 201) {
            ToastUtils.showResultToast(fragment.context, 10, 1, "挂单保存成功")
            fragment.apply {
                wholeBill = null
                customer = null
                shop = null
                // refreshTotals runs only after these fields and the list are cleared, so it works
                // on the emptied state; the broadcast goes out last.
                expandAdapter!!.list.clear()
                requireView().findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.fragmentWhole_saveView).visibility = View.GONE
                refreshTotals()
                activity!!.sendBroadcast(Intent("wholeSaleBillNum"))
            }
        } else fragment.showServerError(result.getString("msg"))
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onFinished() {
        fragment.dismissProgress()
    }
}
