/*
 * Handles the xUtils network reply for a record on ActivityWholeRecordDetails. On success it shows
 * the server message, sets bstatus to 4 and refreshes the views. A false flag goes to the
 * activity's login error handling, and a transport error shows a network-failure toast.
 */
package app.wholesale.listener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback

class RecordDetailsCallback(
    private val activity: ActivityWholeRecordDetails
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        // getBoolean throws when the key is missing or can't be read as a boolean.
        val success = result.getBoolean("success")
        when {
            success -> {
                ToastUtils.showResultToast(activity.context, 10, 1, result.getString("msg"))
                // inStoreEntity must be set by now, or the !! throws.
                activity.inStoreEntity!!.bstatus = 4
                activity.refreshViews()
            }
            !success -> {
                activity.handleLoginError(result.getString("msg"))
            }
        }
    }

    override fun onCancelled(cex: Callback.CancelledException) {}
    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {}
}
