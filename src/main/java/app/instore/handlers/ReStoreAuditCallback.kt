/*
 * Handles a JSON reply for the re-store screen. Success shows a fixed message and reloads the
 * current inStore through loadInStore, failure passes the server message to handleLoginError, and
 * a network error shows a toast; onFinished closes the loading dialog.
 */
package app.instore.handlers

import app.util.showResultToast
import app.util.showToast
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import org.json.JSONObject
import org.xutils.common.Callback.CancelledException
import org.xutils.common.Callback.CommonCallback

class ReStoreAuditCallback(private val activity: ActivityReStoreAdd) : CommonCallback<JSONObject> {

  override fun onSuccess(result: JSONObject) {
    if (result.getBoolean("success")) {
      activity.context.showResultToast(10, 1, "取消审核成功")
      // Reloads the same record object, so inStore must still be set when the reply arrives.
      activity.loadInStore(activity.inStore!!)
    } else activity.handleLoginError(result.getString("msg"))
  }

  override fun onCancelled(ex: CancelledException?) = Unit

  override fun onError(ex: Throwable?, isOnCallback: Boolean) {
    activity.context.showToast(2, activity.context.getString(R.string.netWrong))
  }

  override fun onFinished() {
    activity.dismissLoadingDialog()
  }
}
