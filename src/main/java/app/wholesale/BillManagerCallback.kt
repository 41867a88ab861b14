package app.wholesale

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class BillManagerCallback(private val activity: ActivityWholeBillManager) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject) {
        // On success the list reloads from the first page. A false success flag shows the server's
        // message, and network errors show a toast.
        if (result.getBoolean("success")) {
            activity.reloadFirstPage()
        } else {
            ToastUtils.showToast(activity.context, 2, result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {}
}
