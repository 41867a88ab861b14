/*
 * Handles the server reply to a fabric edit request made from the edit screen. On success it shows
 * the server message, parses the data field into an FBREntity and returns it to the caller with
 * result code 1 before going back. On failure it hands the message to the owner's login-error
 * handling. onFinished runs after either outcome and clears the loading state.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.entity.FBREntity
import app.util.AppState
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback

class FbrEditRequestCallback(owner: ActivityFBREdit) : Callback.CommonCallback<JSONObject?> {
    val owner: ActivityFBREdit = owner

    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(owner.getContext(), 2, owner.getContext()
            .getString(R.string.netWrong))
    }

    override fun onFinished() {
        owner.hideLoading(owner.getContext().getString(R.string.sure))
        // Re-enabling the inputs here, rather than in onSuccess, also covers the error path.
        owner.findViewById<TextView>(id.fbrEdit_group).setEnabled(true)
        owner.findViewById<EditText>(id.fbrEdit_et).setEnabled(true)
    }

    override fun onSuccess(result: JSONObject?) {
        val success: Boolean = result!!.getBoolean("success")
        if (success) {
            AppState.gson
            ToastUtils.showResultToast(owner.getContext(), 10, 1, result.getString("msg"))
            val entity: FBREntity = AppState.gson!!.fromJson(
                result.getString("data"),
                FBREntity::class.java
            ) as FBREntity
            val intent = Intent()
            intent.putExtra("data", entity)
            owner.setResult(1, intent)
            owner.onBackPressed()
        } else {
            owner.handleLoginError(result.getString("msg"))
        }
    }

}
