/*
 * Handles the reply to the transfer save post. Success shows the server message and reloads the
 * bill detail, failure hands the message to handleLoginError, and a network error shows the
 * netWrong toast. onFinished dismisses the loading dialog in every case.
 */
package app.listener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class TransferSaveCallback(private val activity: ActivityTransferAdd) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        // A null result throws here, as does a reply lacking "success".
        result!!.let {
            if (it.getBoolean("success")) {
                ToastUtils.showResultToast(activity.getContext(), 10, 1, it.getString("msg"))
                activity.loadInStoreDetail()
            } else {
                activity.handleLoginError(it.getString("msg"))
            }
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.getContext(), 2, activity.getContext().getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

}
