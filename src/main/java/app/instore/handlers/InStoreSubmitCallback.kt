/*
 * Handles a JSON reply for the in-store screen. Success shows the server message and leaves the
 * screen without setting a result, failure goes to handleLoginError, a network error shows a
 * toast, and onFinished closes the loading dialog.
 */
package app.instore.handlers

import app.util.showResultToast
import app.util.showToast
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import org.json.JSONObject
import org.xutils.common.Callback.CancelledException
import org.xutils.common.Callback.CommonCallback

class InStoreSubmitCallback(private val activity: ActivityInStoreAdd) : CommonCallback<JSONObject> {

  override fun onSuccess(result: JSONObject) {
    if (result.getBoolean("success")) {
      activity.context.showResultToast(10, 1, result.getString("msg"))
      activity.onBackPressed()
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
