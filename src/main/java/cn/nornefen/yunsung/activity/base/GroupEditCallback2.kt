/*
 * Handles the xUtils response to saving a goods group. On success it shows a toast, returns any
 * newly created group to the caller and closes the screen. On failure or a network error it shows
 * a message, and onFinished dismisses the loading dialog.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsGroup
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

// Handles the server's answer to saving a goods group.
class GroupEditCallback2(val activity: ActivityGroupEdit)
	: Callback.CommonCallback<JSONObject> {
	
	override fun onSuccess(result: JSONObject) {
		if (result.getBoolean("success")) {
			ToastUtils.showResultToast(activity.context, 10, 1, result.getString("msg"))
			// A null group means a new group was saved. The server's data is parsed and returned
			// under "data" with result code 2 before the screen closes.
			if (activity.group == null) {
				val group = AppState.gson.fromJson(result.getString("data"), GoodsGroup::class.java)
				activity.setResult(2, Intent().apply { putExtra("data", group) })
			}
			activity.onBackPressed()
		} else activity.handleLoginError(result.getString("msg"))
	}
	
	override fun onCancelled(cex: Callback.CancelledException?) {}
	
	override fun onError(ex: Throwable, trigger: Boolean) {
		ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
	}
	
	override fun onFinished() {
		activity.dismissLoadingDialog()
	}
}
