/*
 * Asks the server for the latest version and shows the home activity's update dialog when the
 * server's Major number is higher than the installed versionCode. A forced update (enforce 1) is
 * always shown. An optional update is shown only while home.isReady is true, and it clears that
 * flag. Errors, cancellation and a response without success are ignored.
 */
package app.callback

import cn.nornefen.yunsung.activity.ActivityHome
import org.json.JSONObject
import org.xutils.common.Callback

class VersionCheckCallback(private val home: ActivityHome) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        if (result!!.getBoolean("success")) {
            val data = result.getJSONObject("data")
            val major = data.getInt("Major")
            val build = data.getString("Build")
            val enforce = data.getInt("enforce")
            // stays 999 when the installed version can't be read
            var currentVersionCode = 999
            try {
                val pm = home.packageManager
                val packageInfo = pm.getPackageInfo(home.packageName, 0)
                // If this lookup fails, 999 stays in place, so an update appears only when Major
                // is above 999.
                currentVersionCode = packageInfo.versionCode
            } catch (e: Exception) {
            }
            if (major > currentVersionCode) {
                if (enforce == 1 || home.isReady) {
                    // Clearing isReady stops later optional checks from showing the dialog again
                    // until the flag is set back to true.
                    if (enforce != 1) home.isReady = false
                    home.showUpdateDialog(build, enforce)
                }
            }
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onFinished() {
    }
}
