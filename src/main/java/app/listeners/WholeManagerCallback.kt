/*
 * Handles the reply to the delete request that WholeManagerItemListener.onItemDelete posts. Code
 * 200 reloads the orders on ActivityWholeManager, and any other code passes the server message to
 * handleLoginError. This callback treats 200 as success, while the save and add callbacks look for
 * 201. Network errors show a toast.
 */
package app.listeners

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeManager
import org.json.JSONObject
import org.xutils.common.Callback

class WholeManagerCallback(private val activity: ActivityWholeManager) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        if (result.getInt("code") == 200) {
            activity.reloadOrders()
        } else activity.handleLoginError(result.getString("msg"))
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onFinished() {}
}
