/*
 * Handles a save reply for the re-store screen. Success shows the server message, marks the record
 * "Save" and reloads it, while a failure goes to handleLoginError and a network error to a toast.
 */
package app.instore.handlers

import app.util.showResultToast
import app.util.showToast
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import org.json.JSONObject
import org.xutils.common.Callback.CancelledException
import org.xutils.common.Callback.CommonCallback

class ReStoreSaveCallback(private val activity: ActivityReStoreAdd) : CommonCallback<JSONObject> {

  override fun onSuccess(result: JSONObject) {
    if (result.getBoolean("success")) {
      activity.context.showResultToast(10, 1, result.getString("msg"))
      // The status is set before loadInStore so that the reload works from the saved state.
      activity.inStore!!.status = "Save"
      activity.loadInStore(activity.inStore!!)
    } else activity.handleLoginError(result.getString("msg"))
  }

  override fun onCancelled(ex: CancelledException?) = Unit

  override fun onError(ex: Throwable?, isOnCallback: Boolean) {
    activity.context.showToast(2, activity.context.getString(R.string.netWrong))
    activity.dismissLoadingDialog()
  }

  override fun onFinished() {
    activity.dismissLoadingDialog()
  }
}
