/*
 * Fills the home screen's message text from the result of a message request. A successful JSON
 * reply is parsed with the shared Gson into TempMessage, and the first entry's content is shown,
 * or a default string if the list is empty.
 */
package app.callback

import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.FragmentHome
import cn.nornefen.yunsung.entity.TempMessage
import app.util.AppState
import org.json.JSONObject
import org.xutils.common.Callback

class HomeMessageCallback2(val act: FragmentHome?) : Callback.CommonCallback<JSONObject?> {

    override fun onSuccess(result: JSONObject?) {
        // A null result throws here, and a reply whose success flag is false leaves the text
        // untouched.
        if (result!!.getBoolean("success")) {
            val data = AppState.gson.fromJson(result.toString(), TempMessage::class.java) as TempMessage
            val dataList = data.data!!
            val dataSize = dataList.size
            if (dataSize > 0) {
                act!!.view!!.findViewById<TextView>(YunsungR.id.home_msg).text = dataList[0].content
            } else {
                act!!.view!!.findViewById<TextView>(YunsungR.id.home_msg).text = act.context!!.getString(R.string.messageHome)
            }
        }
    }

    /**
     * Cancellation, errors and completion are ignored, so the text keeps its previous value.
     */
    override fun onCancelled(arg0: Callback.CancelledException) {
    }

    override fun onError(arg0: Throwable, arg1: Boolean) {
    }

    override fun onFinished() {
    }

}
