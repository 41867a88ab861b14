/*
 * Receives the server reply after a sort is saved. On success it shows the message, parses the
 * data field into a SortEntity, returns it with result code 1 and closes the screen. Any other
 * reply passes its message to the owner's login-error handling. A network error shows a toast, and
 * onFinished dismisses the loading dialog opened before the post.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SortEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class SortEditCallback(private val owner: ActivitySortEdit) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(throwable: Callback.CancelledException?) {}

    override fun onError(e: Throwable?, b: Boolean) {
        ToastUtils.showToast(owner.context, 2, owner.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        owner.dismissLoadingDialog()
    }

    override fun onSuccess(e: JSONObject?) {
        if (e!!.getBoolean("success")) {
            ToastUtils.showResultToast(owner.context, 10, 1, e.getString("msg"))
            val data = AppState.gson.fromJson(e.getString("data"), SortEntity::class.java)
            val intent = Intent()
            intent.putExtra("data", data)
            owner.setResult(1, intent)
            owner.onBackPressed()
            return
        }
        owner.handleLoginError(e.getString("msg"))
    }
}
