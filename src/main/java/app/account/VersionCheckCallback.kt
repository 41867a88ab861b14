/*
 * Handles the version-check reply on the login screen. If the server's Major number is above the
 * installed versionCode, it shows a non-cancelable update dialog. That dialog is built once and
 * kept on the activity. Otherwise, on the first run, it shows the privacy dialog instead. Errors,
 * cancellation and a false "success" all leave the screen unchanged.
 */
package app.account

import android.app.Dialog
import android.view.View
import android.widget.TextView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.login.ActivityLogin

import org.json.JSONObject
import org.xutils.common.Callback

import app.util.AppPrefs

import unnamed.CommonUtils

class VersionCheckCallback(private val activity: ActivityLogin) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        val success = result.getBoolean("success")
        if (success) {
            val data = result.getJSONObject("data")
            val major = data.getInt("Major")
            val build = data.getString("Build")
            val enforce = data.getInt("enforce")
            // If the package info can't be read, 999 is used, so the dialog then appears only when
            // Major exceeds 999. For example, Major 5 against installed code 4 shows it.
            val versionCode = try {
                activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
            } catch (e: Exception) {
                999
            }

            if (major > versionCode) {
                // The dialog and its views are cached on the activity, so the version text is set
                // only when it is first built.
                if (activity.permissionDialog == null) {
                    activity.permissionDialog = Dialog(activity.context, R.style.dialog).apply {
                        setCanceledOnTouchOutside(false)
                    }
                    activity.permissionDialog!!.setCancelable(false)
                    val view = View.inflate(activity.context, R.layout.dialog_update, null)
                    // headerView is the update_no view, and footerView is the divider next to it.
                    activity.headerView = CommonUtils.findViewInDialog(activity.permissionDialog, view, R.id.update_no)
                    activity.headerView!!.setOnClickListener(LoginClick(activity, 1))
                    activity.footerView = view.findViewById(R.id.update_diver)
                    view.findViewById<TextView>(R.id.update_yes).setOnClickListener(LoginModeClick(activity, 1))

                    view.findViewById<TextView>(R.id.update_tv).text = "V $build"
                }
                // Any non-zero enforce hides the decline button and divider. Because the dialog
                // can't be cancelled, the update button is then the only way forward.
                if (enforce != 0) {
                    activity.footerView!!.visibility = View.INVISIBLE
                    activity.headerView!!.visibility = View.INVISIBLE
                } else {
                    activity.footerView!!.visibility = View.VISIBLE
                    activity.headerView!!.visibility = View.VISIBLE
                }
                activity.permissionDialog!!.show()
            } else if (AppPrefs.isFirstRun(activity.context)) {
                activity.showPrivacyDialog()
            }
        }
    }

    override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
        // do nothing
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
        // do nothing
    }

    override fun onFinished() {
        // do nothing
    }
}
