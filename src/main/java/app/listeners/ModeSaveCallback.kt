/*
 * Handles the server reply after a mode request on the whole-mode screen. On success it resets the
 * stored default mode when that default was this mode, then reloads the mode list. A failure reply
 * passes its message to handleLoginError. A network error shows a toast and also reloads.
 * onFinished closes the loading dialog.
 */
package app.listeners

import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeNew
import cn.nornefen.yunsung.entity.ModeEntity
import app.util.AppPrefs
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import org.json.JSONObject
import org.xutils.common.Callback

class ModeSaveCallback(private val activity: ActivityWholeModeNew, private val mode: ModeEntity) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject?) {
        if (json!!.getBoolean("success")) {
            val defMode = AppPrefs.getDefaultMode(activity.context)
            // The default mode is reset when it was the one affected
            if (defMode == mode.id) {
                // 0 becomes the stored default, and the adapter's selectedId is set to 0 to match
                // it.
                AppPrefs.saveDefaultMode(0, activity.context)
                activity.modeAdapter!!.selectedId = 0
            }
            activity.loadModes(true)
        } else {
            activity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onCancelled(e: Callback.CancelledException?) {}
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
    override fun onError(e: Throwable?, z: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
        activity.loadModes(true)
    }
}
