/*
 * Handles the server reply to a message-clear request for ActivityMessageList; only onSuccess
 * acts, while errors, cancellation and completion are ignored.
 */
package app.message.callbacks

import cn.nornefen.yunsung.activity.message.ActivityMessageList

import app.util.ToastUtils

import org.json.JSONObject
import org.xutils.common.Callback

class MessageClearCallback(
    private val activity: ActivityMessageList
) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException) {
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
    }

    override fun onFinished() {
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            ToastUtils.showResultToast(activity.getContext(), 10, 1, result.getString("msg"))
            // Resets the counter that loadMore advances, so the reload starts again from 0, as a
            // pull-to-refresh does.
            activity.counter = 0
            activity.loadMessages(refresh = false, loadMore = false)
        } else {
            // A false success flag hands the server message to handleLoginError instead.
            activity.handleLoginError(result.getString("msg"))
        }
    }
}
