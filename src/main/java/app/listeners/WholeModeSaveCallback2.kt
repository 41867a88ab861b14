/*
 * Handles the response to a request about one mode entity. On success, if that entity was the
 * stored default mode, the default and the adapter's selection are both reset to 0. The mode list
 * is reloaded on both success and network error, and the loading dialog is closed in onFinished.
 */
package app.listeners

import app.util.AppPrefs
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode
import cn.nornefen.yunsung.entity.ModeEntity
import org.json.JSONObject
import org.xutils.common.Callback

class WholeModeSaveCallback2 constructor(private val activity: ActivityWholeMode, private val entity: ModeEntity) : Callback.CommonCallback<JSONObject> {

	override fun onSuccess(json: JSONObject) {
		if (json.getBoolean("success")) {
			val default = AppPrefs.getDefaultMode(activity.context)
			// A null id never matches, so entities without an id leave the default alone. Example:
			// stored default 5 and entity.id 5 reset the default to 0; an entity.id of 7 changes
			// nothing.
			if (entity.id != null && default == entity.id) {
				AppPrefs.saveDefaultMode(0, activity.context)
				activity.adapter!!.selectedId = 0
			}
			activity.loadModes(true)
		} else
			activity.handleLoginError(json.getString("msg"))
	}

	override fun onError(ex: Throwable?, isOnCallback: Boolean) {
		ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
		activity.loadModes(true)
	}

	override fun onCancelled(cex: Callback.CancelledException) {}

	override fun onFinished() {
		activity.dismissLoadingDialog()
	}
}
