/*
 * Handles the xUtils request that checks for a newer app build. On success it compares the
 * server's Major number with the installed versionCode and changes the button, image, version rows
 * and needPermission to match. On a failed request it shows a network toast. When the request
 * ends, either way, onFinished posts UpdateRunnable action 1 to stop the spinner and enable the
 * button.
 */
package app.listeners2

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.util.AppPrefs
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.my.ActivityUpdate
import org.json.JSONException
import org.json.JSONObject
import org.xutils.common.Callback
import unnamed.CommonUtils.formatToTextView

class UpdateCheckCallback(
	private val activity: ActivityUpdate
) : Callback.CommonCallback<JSONObject> {

	override fun onCancelled(cex: Callback.CancelledException?) {
	}

	override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
		ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
	}

	override fun onFinished() {
		// UpdateRunnable 1 clears the up_img animation and sets up_bt enabled. It runs on the UI
		// thread because this callback may not.
		activity.runOnUiThread(UpdateRunnable(activity, 1))
	}

	@Throws(JSONException::class)
	override fun onSuccess(json: JSONObject) {
		val success = json.getBoolean("success")
		if (success) {
			val dataJson = json.getJSONObject("data")
			val version = dataJson.getInt("Major")
			val versionV = dataJson.getString("Build")
			// 999 stays in place only if the package lookup throws. In that case an update is
			// offered only when Major is above 999.
			var versionC = 999
			try {
				versionC = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
			} catch (ignored: Exception) {
			}
			// Example: Major 12 with an installed versionCode of 11 shows the update button. Major
			// 11 takes the latest-version branch.
			if (version > versionC) {
				formatToTextView(arrayOf(AppPrefs.getAppVersionName(activity)), 1, "当前版本号：%s", "format(format, *args)", activity.findViewById<TextView>(id.up_cur))
				activity.findViewById<Button>(id.up_bt).text = "立即更新"
				activity.findViewById<AppCompatImageView>(id.up_img).setImageResource(R.mipmap.update)
				// needPermission records whether an update is pending. It is true here and false
				// in the other branch.
				activity.needPermission = true
			} else {
				activity.findViewById<AppCompatImageView>(id.up_img).setImageResource(R.mipmap.update3)
				activity.needPermission = false
				formatToTextView(arrayOf(AppPrefs.getAppVersionName(activity)), 1, "当前版本号：%s", "format(format, *args)", activity.findViewById<TextView>(id.up_cur))
				formatToTextView(arrayOf(versionV), 1, "最新版本号：%s", "format(format, *args)", activity.findViewById<TextView>(id.up_new))
				// onCreate hides the row until the server has named the newest build
				activity.findViewById<TextView>(id.up_new).visibility = android.view.View.VISIBLE
				activity.findViewById<Button>(id.up_bt).text = "已是最新版"
				activity.findViewById<Button>(id.up_bt).isEnabled = false
			}
		} else if (!success) {
			// When success is false, the server's msg goes to the activity's login-error handler.
			activity.handleLoginError(json.getString("msg"))
		}
	}
}
