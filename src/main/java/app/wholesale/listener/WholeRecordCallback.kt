/*
 * Handles a request made from the wholesale-record screen. A network error shows a toast. A true
 * success flag shows the server's message and reloads the records. A false flag passes the message
 * to handleLoginError.
 */
package app.wholesale.listener

import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * 批发记录请求回调
 */
class WholeRecordCallback(private val activity: ActivityWholeRecord) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException) {
    }
    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        AppState.gsonObject
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }
    override fun onFinished() {
    }
    /**
     * getBoolean throws if the success key is missing, so the response must carry it.
     */
    override fun onSuccess(result: JSONObject) {
        val z = result.getBoolean("success")
        if (z) {
            val msg = result.getString("msg")
            ToastUtils.showResultToast(activity.context, 10, 1, msg)
            activity.reloadRecords(false)
        } else if (!z) {
            activity.handleLoginError(result.getString("msg"))
        }
    }
}
