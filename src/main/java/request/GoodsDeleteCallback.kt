/*
 * Handles the delete reply. Success toasts the server message and reloads the list, failure passes
 * the message to the login-error handling, and network errors toast a fixed string.
 */
package request

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * Reply of Commodity/Del from the goods list's swipe menu: toast, then the list reloads from page 0.
 */
class GoodsDeleteCallback(private val manager: ActivityGoodsManager) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject) {
        // A missing success or msg key throws JSONException.
        if (result.getBoolean("success")) {
            ToastUtils.showResultToast(manager.context, 10, 1, result.getString("msg"))
            // The counter is reset first so that loadGoods fetches page 0.
            manager.counter = 0
            manager.loadGoods(false, false, true)
        } else {
            manager.handleLoginError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(manager.context, 2, manager.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onFinished() {}
}
