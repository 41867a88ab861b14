/*
 * Handles the reply to the goods delete request. Success shows a result toast, sets result code 1
 * and backs out of the details screen, and failure passes the server message to the activity's
 * login-error handling.
 */
package app.request

import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class DeleteCallback(
    activity: ActivityGoodsDetails
) : Callback.CommonCallback<JSONObject> {

    private val act = activity

    override fun onSuccess(json: JSONObject) {
        val b = json.getBoolean("success")
        if (b) {
            ToastUtils.showResultToast(act.context, 10, 1, "删除成功")
            // The result is set before backing out so the calling screen can see code 1.
            act.setResult(1)
            act.onBackPressed()
        } else if (!b) {
            val msg = json.getString("msg")
            act.handleLoginError(msg)
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(act.context, 2, "网络连接失败")
    }

    override fun onFinished() {
    }
}
