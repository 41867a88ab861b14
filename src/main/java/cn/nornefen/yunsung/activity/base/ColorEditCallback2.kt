/*
 * Handles the server's reply to a color edit made in ActivityColorEdit. When the reply reports
 * success, it parses the returned color and hands it back as a one-element list under "data" with
 * result code 1, shows the server message and closes the screen. An unsuccessful reply goes to
 * handleLoginError, and a network error shows a toast. onFinished re-enables the color field and
 * hides the loading indicator whatever the outcome.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.entity.Color
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class ColorEditCallback2(val editActivity: ActivityColorEdit) : Callback.CommonCallback<JSONObject> {

    override fun onError(e: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(editActivity.context, 2, editActivity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        editActivity.findViewById<EditText>(id.color_edit_et).isEnabled = true
        editActivity.hideLoading(editActivity.context.getString(R.string.sure))
    }

    override fun onCancelled(e: Callback.CancelledException?) {}

    override fun onSuccess(obj: JSONObject?) {
        // The !! throws if the reply body is null, so a missing body fails before any field is
        // read.
        val flag = obj!!.getBoolean("success")

        val editActivity = editActivity

        if (flag) {
            val color = AppState.fromJson(Color::class.java, obj.getString("data")) as Color?
            val list = ArrayList<Color?>()
            list.add(color)
            val intent = Intent()
            // The caller receives a list rather than a single Color, and the entry may be null if
            // parsing returned nothing.
            intent.putExtra("data", list)
            editActivity.setResult(1, intent)
            ToastUtils.showResultToast(editActivity.context, 10, 1, obj.getString("msg"))
            editActivity.onBackPressed()
        } else {
            editActivity.handleLoginError(obj.getString("msg"))
        }
    }

}
