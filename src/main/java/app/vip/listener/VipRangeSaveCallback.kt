/*
 * Handles the server reply to saving a member level. On success it shows the message, then closes
 * the screen with result code 1 and a VipRange holding the entered name and the returned id. On
 * failure the message goes to the activity's login-error handling.
 */
package app.vip.listener

import android.content.Intent
import android.widget.EditText
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew
import cn.nornefen.yunsung.entity.VipRange
import org.json.JSONObject
import org.xutils.common.Callback

class VipRangeSaveCallback(private val activity: ActivityVipRangeNew) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(res: JSONObject?) {
        val gson = AppState.gson
        val success = res!!.getBoolean("success")
        when {
            success -> {
                ToastUtils.showResultToast(activity.context, 10, 1, res.getString("msg"))
                val upIntent = Intent()
                val msg = VipRange().apply {
                    sname = activity.findViewById<EditText>(cn.nornefen.yunsung.R.id.vrn_name).text.toString()
                    // data must be an integer string, because toInt throws NumberFormatException
                    // otherwise.
                    id = (res.getString("data") ?: "0").toInt()
                }
                upIntent.putExtra("data", msg)
                // setResult runs before onBackPressed so the result is in place when the screen
                // closes.
                activity.setResult(1, upIntent)
                activity.onBackPressed()
            }
            !success -> activity.handleLoginError(res.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        // xUtils calls onFinished after success, error or cancel, so the loading dialog is
        // dismissed on every path.
        activity.dismissLoadingDialog()
    }

}
