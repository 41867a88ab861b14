/*
 * Handles the JSON reply to a password-change request. On success it toasts the server message,
 * saves the new password under the current account name and leaves the screen; otherwise the
 * message goes to handleLoginError. Network errors toast, and onFinished always dismisses the
 * loading dialog.
 */
package app.listeners2

import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.my.ActivityChangePWD
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils

class ChangePwdCallback(private val activity: ActivityChangePWD) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        if (result!!.getBoolean("success")) {
            ToastUtils.showResultToast(activity.contextSafe, 10, 1, result.getString("msg"))
            val account = CommonUtils.getAccountName(AppState.currentUser)
            // The saved password is read back from the pwd_new field, not the reply, so that field
            // must still hold the submitted value when the reply arrives.
            val password = (activity.findCachedViewById(cn.nornefen.yunsung.R.id.pwd_new) as EditText).text.toString()
            AppPrefs.savePwd(activity.contextSafe, account, password)
            activity.onBackPressed()
            return
        }
        activity.handleLoginError(result.getString("msg"))
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.contextSafe, 2, activity.contextSafe.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {

    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
