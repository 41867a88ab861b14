/*
 * Handles the guest list response for ActivityGuestStoreAdd. On success the parsed TempVip data
 * goes into activity.guestList and the guest popup is shown, otherwise the server msg goes to
 * handleLoginError; the loading dialog is closed in onFinished.
 */
package app.listeners

import app.util.AppState.gson
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import cn.nornefen.yunsung.entity.TempVip
import org.json.JSONObject
import org.xutils.common.Callback

class GuestStoreVipCallback(private val activity: ActivityGuestStoreAdd) : Callback.CommonCallback<JSONObject> {

	override fun onSuccess(json: JSONObject) {
		// getBoolean throws a JSONException when the response has no "success" key.
		when (json.getBoolean("success")) {
			true -> {
				activity.guestList = gson.fromJson(json.toString(), TempVip::class.java).data
				activity.showGuestPopup()
			}
			false -> activity.handleLoginError(json.getString("msg"))
		}
	}

	override fun onError(ex: Throwable, isOnCallback: Boolean) {
		ToastUtils.showToast(activity.contextSafe, 2, activity.contextSafe.getString(R.string.netWrong))
	}

	override fun onCancelled(cex: Callback.CancelledException) {}

	override fun onFinished() {
		activity.dismissLoadingDialog()
	}
}
