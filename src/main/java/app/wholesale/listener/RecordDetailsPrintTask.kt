/*
 * Runs one of two steps for the record details screen. Action 0 shows a print error toast. Any
 * other action posts the record id and the user's company to wholeDelUrl, and
 * RecordDetailsCallback2 handles the reply.
 */
package app.wholesale.listener

import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import org.xutils.http.RequestParams
import org.xutils.x

class RecordDetailsPrintTask(private val details: ActivityWholeRecordDetails,
                             private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> ToastUtils.showResultToast(details.getContext(), 10,
                0,"打印未知错误，请稍后再试")
            else -> {
                val params = RequestParams(AppState.wholeDelUrl)
                params.addParameter("wid", details.inStoreEntity!!.id.toString())
                params.addBodyParameter("com", AppState.currentUser!!.company.toString())
                x.http().post(params, RecordDetailsCallback2(details))
            }
        }
    }

}
