/*
 * Handles the reply to the version check started by MessageListListener.onDetail. A successful
 * reply whose Major exceeds the installed versionCode opens an update dialog, built once and kept
 * in activity.confirmDialog; any other reply, including one with success false, ends in an
 * up-to-date toast. Failures show the network-error view or a toast depending on flagL, and
 * onFinished closes the loading dialog opened before the request.
 */
package app.message.callbacks

import android.app.Dialog
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.message.ActivityMessageList

import unnamed.CommonUtils
import app.util.ToastUtils

import org.json.JSONObject
import org.xutils.common.Callback

class VersionCheckCallback(
    private val activity: ActivityMessageList
) : Callback.CommonCallback<JSONObject> {

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        if (activity.flagL) {
            (activity.findCachedViewById(cn.nornefen.yunsung.R.id.itemNetWrong_view) as RelativeLayout).visibility = View.VISIBLE
        } else {
            ToastUtils.showToast(
                activity.getContext(), 2,
                activity.getContext().getString(R.string.netWrong)
            )
        }
    }

    override fun onCancelled(cex: Callback.CancelledException) {
        // do nothing
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            val data = result.getJSONObject("data")
            val major = data.getInt("Major")
            val build = data.getString("Build")

            // if the installed version can't be read, 999 keeps the update dialog from showing
            var versionCode = 999
            try {
                versionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
            } catch (e: Exception) {
                // do nothing
            }

            // Major 12 against an installed 10 shows the dialog, while Major 10 against 10 falls
            // through to the toast.
            if (major > versionCode) {
                // Built only while confirmDialog is null; later newer results reuse the same
                // dialog and its listeners.
                if (activity.confirmDialog == null) {
                    activity.confirmDialog = Dialog(activity.getContext(), R.style.dialog)
                    val contentView = View.inflate(activity.getContext(), R.layout.dialog_update, null)
                    val updateNo = CommonUtils.findViewInDialog(activity.confirmDialog, contentView, R.id.update_no) as TextView
                    // No button: action 1 dismisses confirmDialog, which was assigned just above.
                    updateNo.setOnClickListener(MessageDialogClickListener(activity, 1))
                    val updateYes = contentView.findViewById<View>(R.id.update_yes) as TextView
                    // Yes button: action 1 calls activity.dismissAndUpdate.
                    updateYes.setOnClickListener(MessageListClickListener(activity, 1))
                    val updateTv = contentView.findViewById<View>(R.id.update_tv) as TextView
                    updateTv.text = "V $build"
                }
                activity.confirmDialog!!.show()
                // Returning skips the up-to-date toast below.
                return
            }
        }
        ToastUtils.showToast(activity.getContext(), 1, "已经是最新版本")
    }
}
