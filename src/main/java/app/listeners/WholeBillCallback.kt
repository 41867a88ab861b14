/*
 * Handles the JSON reply of an xUtils request for FragmentYcWhole. A code of 200 sends the
 * "wholeSaleBillNum" broadcast, any other code passes the reply's msg to showServerError, and a
 * failed request shows the netWrong toast; cancel and finish do nothing.
 */
package app.listeners

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class WholeBillCallback(private val fragment: FragmentYcWhole) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject) {
        // getInt and getString throw JSONException when their key is absent, and activity!! throws
        // if the fragment is no longer attached.
        val code = json.getInt("code")
        if (code == 200) {
            val gson = AppState.gson
            fragment.activity!!.sendBroadcast(Intent("wholeSaleBillNum"))
        } else {
            fragment.showServerError(json.getString("msg"))
        }
    }

    override fun onCancelled(e: Callback.CancelledException) {}
    override fun onError(e: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
    }
    override fun onFinished() {}
}
