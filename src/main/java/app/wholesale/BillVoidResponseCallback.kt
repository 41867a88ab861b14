/*
 * Handles the JSON reply to a bill-void post. A true success flag shows the server message and
 * reloads the first page of bills. A false flag hands the message to the manager's login-error
 * handling, and a transport error shows a network-failure toast.
 */
package app.wholesale

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class BillVoidResponseCallback(private val manager: ActivityWholeBillManager) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(response: JSONObject?) {
        // A null response throws here, and so does a reply without a "success" key, since
        // getBoolean rejects missing keys.
        when (response!!.getBoolean("success")) {
            true -> {
                ToastUtils.showResultToast(manager.context, 10, 1, response.getString("msg"))
                manager.reloadFirstPage()
            }
            false -> {
                manager.handleLoginError(response.getString("msg"))
            }
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(manager.context, 2, manager.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onFinished() {}
}
