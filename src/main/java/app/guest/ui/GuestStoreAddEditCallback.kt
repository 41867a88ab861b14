/*
 * Handles the server reply after a store is added or edited. A success shows the message, sets
 * result 1 and leaves the screen, while a failure passes the message to handleLoginError. Network
 * errors show a toast.
 */
package app.guest.ui

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStoreAddEdit
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback

class GuestStoreAddEditCallback(
    private val activity: ActivityWholeGuestStoreAddEdit
) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(e: Callback.CancelledException) {}

    override fun onError(e: Throwable, z: Boolean) {
        ToastUtils.showToast(this.activity.getContext(), 2, this.activity.getContext().getString(R.string.netWrong))
    }

    /**
     * xUtils calls this after success, error or cancel, so the loading dialog is always closed.
     */
    override fun onFinished() { this.activity.dismissLoadingDialog() }

    override fun onSuccess(jsonObj: JSONObject) {
        // getBoolean throws JSONException if the reply has no "success" key.
        val success = jsonObj.getBoolean("success")
        if (success) {
            ToastUtils.showResultToast(this.activity.getContext(), 10, 1, jsonObj.getString("msg"))
            this.activity.setResult(1)
            this.activity.onBackPressed()
        } else if (!success) {
            this.activity.handleLoginError(jsonObj.getString("msg"))
        }
    }

}
