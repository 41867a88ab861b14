package app.instore.handlers

import app.util.showResultToast
import app.util.showToast
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import org.json.JSONObject
import org.xutils.common.Callback.CancelledException
import org.xutils.common.Callback.CommonCallback

/**
 * Handles the reply to the audit post from InStoreActionRunnable action 3; success shows the
 * server message and leaves the screen with result 1 (the list reloads).
 */
class InStoreSaveCallback(private val activity: ActivityInStoreAdd) : CommonCallback<JSONObject> {

  override fun onSuccess(result: JSONObject) {
    if (result.getBoolean("success")) {
      activity.context.showResultToast(10, 1, result.getString("msg"))
      activity.setResult(1)
      activity.onBackPressed()
    } else activity.handleLoginError(result.getString("msg"))
  }

  override fun onCancelled(ex: CancelledException?) = Unit

  override fun onError(ex: Throwable?, isOnCallback: Boolean) {
    // onFinished closes the loading dialog after errors too.
    activity.context.showToast(2, activity.context.getString(R.string.netWrong))
  }

  override fun onFinished() {
    activity.dismissLoadingDialog()
  }
}
