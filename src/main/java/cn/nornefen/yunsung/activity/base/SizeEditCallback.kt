/*
 * Handles the server reply to saving a size. On success it shows the message, parses data into a
 * SizeEntity, returns it to the calling screen under the extra "data" with result code 1, and
 * closes the screen. A false success flag goes to handleLoginError, and a network error shows a
 * toast.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.widget.EditText

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.entity.SizeEntity
import app.util.AppState
import app.util.ToastUtils

import java.util.ArrayList

import org.json.JSONObject
import org.xutils.common.Callback

class SizeEditCallback(val activity: ActivitySizeEdit) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(json: JSONObject) {
        // getBoolean throws JSONException if the reply has no success field.
        if (json.getBoolean("success")) {
            ToastUtils.showResultToast(activity.context, 10, 1, json.getString("msg"))
            val sizes = AppState.jsonHelper.fromJson(json.getString("data"), SizeEntity::class.java) as SizeEntity
            val list = ArrayList<SizeEntity>()
            list.add(sizes)
            val intent = Intent()
            intent.putExtra("data", sizes)
            activity.setResult(1, intent)
            activity.onBackPressed()
        } else {
            activity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    /**
     * xUtils calls this after success, error or cancel alike, so the loading state ends and the
     * edit field is re-enabled in every case.
     */
    override fun onFinished() {
        activity.hideLoading(activity.context.getString(R.string.sure))
        activity.findViewById<EditText>(id.color_edit_et).isEnabled = true
    }
}
