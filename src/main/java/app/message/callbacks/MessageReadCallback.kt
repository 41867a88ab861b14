/*
 * Receives the reply to the mark-read post sent by MessageListListener.onRead; no handler changes
 * any screen state, whatever the outcome.
 */
package app.message.callbacks

import org.json.JSONObject
import org.xutils.common.Callback

class MessageReadCallback : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException) {
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
    }

    override fun onFinished() {
    }

    override fun onSuccess(result: JSONObject) {
        result.getBoolean("success")
    }
}
