/*
 * Handles the server's JSON reply to a post from the wholesale record details screen. When the
 * reply's success flag is true, it shows the reply's message, sets result 1 and leaves the screen.
 * Any other reply passes its message to handleLoginError, and a network error shows the netWrong
 * string.
 */
package app.wholesale.listener

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import org.json.JSONObject
import org.xutils.common.Callback

class RecordDetailsCallback2(private val details: ActivityWholeRecordDetails) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject?) {
        if (result!!.getBoolean("success")) {
            ToastUtils.showResultToast(details.getContext(), 10,
                1, result.getString("msg"))
            details.setResult(1)
            details.onBackPressed()
        } else {
            if (!result.getBoolean("success")) {
                details.handleLoginError(result.getString("msg"))
            }

        }
    }

    override fun onFinished() {}

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(details.getContext(),
            2, details.getContext().getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException) {}

}
