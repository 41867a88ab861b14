/*
 * Handles the server's JSON reply to a save from ActivityColorEdit. On "success" it copies
 * color_edit_et's text into the current user's nickname, shows the reply's msg and goes back;
 * otherwise the msg goes to handleLoginError. Network errors show a toast, and the loading dialog
 * is closed in onFinished rather than in the other callbacks.
 */
package cn.nornefen.yunsung.activity.base

import android.widget.EditText

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.entity.User

import org.json.JSONObject
import org.xutils.common.Callback

import app.util.AppState
import app.util.ToastUtils

class ColorEditCallback(val activity: ActivityColorEdit) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(obj: JSONObject) {
        val success: Boolean = obj.getBoolean("success")
        val colorEdit: ActivityColorEdit = activity
        if (success) {
            val user: User = AppState.currentUser!!
            user.setNickname(colorEdit.findViewById<EditText>(id.color_edit_et).text.toString())
            ToastUtils.showResultToast(colorEdit.getContext(), 10, 1, obj.getString("msg"))
            colorEdit.onBackPressed()
            return
        }
        colorEdit.handleLoginError(obj.getString("msg"))
    }

    override fun onError(e: Throwable?, isOnCallback: Boolean) {
        activity.apply {
            ToastUtils.showToast(getContext(), 2, getContext().getString(R.string.netWrong))
        }
    }

    override fun onCancelled(e: Callback.CancelledException) {
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
