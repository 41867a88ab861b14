/*
 * Applies the JSON reply of a size-list request to the size picker screen: on success the whole
 * reply is parsed into the size list, handed to the adapter and the empty view is toggled;
 * otherwise the server message goes to the activity's login error handling, and network errors
 * show a toast.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.LinearLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.entity.TempSize
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class SelectSizeCallback(private val activity: ActivitySelectSize) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onFinished() {}
    override fun onSuccess(result: JSONObject?) {
        // A null reply throws here.
        result!!
        if (result.getBoolean("success")) {
            activity.allSizes = AppState.gson.fromJson(result.toString(), TempSize::class.java).data
            activity.adapter!!.list = activity.allSizes!!
            activity.adapter!!.notifyDataSetChanged()
            // The empty placeholder shows only when the adapter holds zero items.
            activity.findViewById<LinearLayout>(R.id.select_group_emp).visibility = if (activity.adapter!!.itemCount != 0) View.GONE else View.VISIBLE
        } else activity.handleLoginError(result.getString("msg"))
    }
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }
}
