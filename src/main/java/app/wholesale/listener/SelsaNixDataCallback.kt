/*
 * Receives the year list requested by SelsaNixClickListener case 16, caches it in popupItems on
 * ActivityNewSelsaNix and shows the popup. A failed request goes to handleLoginError, and a
 * network error goes to a toast.
 */
package app.wholesale.listener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class SelsaNixDataCallback(private val activity: ActivityNewSelsaNix) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject?) {
        val success = result!!.getBoolean("success")
        if (success) {
            val jDatas = result.getJSONArray("data")
            // The list is rebuilt on every success and starts with "ALL", so an empty data array
            // still shows a popup holding only that entry.
            activity.popupItems = ArrayList()
            activity.popupItems!!.add("ALL")
            if (jDatas.length() > 0) {
                for (index in 0 until jDatas.length()) {
                    val jData = jDatas.getJSONObject(index)
                    // A row whose cyear can't be read as an int falls back to its row index, so
                    // row 2 becomes "2".
                    val year = try {
                        "%d".format(jData.getInt("cyear"))
                    } catch (e: Exception) {
                        "%d".format(index)
                    }
                    activity.popupItems!!.add(year)
                }
            }
            activity.showPopup()
        } else {
            if (!success) {
                // A false success flag hands the server's msg to handleLoginError.
                activity.handleLoginError(result.getString("msg"))
            }
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.show(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
    }
}
