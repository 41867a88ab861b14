/*
 * Runs one of two steps for the record details screen. Action 0 shows a sent message. Any other
 * action posts the record id, the company parameter and the current account to wholeInvalidAltUrl,
 * and hands the reply to RecordDetailsCallback.
 */
package app.wholesale.listener

import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import org.xutils.http.RequestParams
import org.xutils.x

class RecordDetailsSendTask(private val details: ActivityWholeRecordDetails,
                            private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> ToastUtils.showToast(details.getContext(), 1, "发送成功")
            else -> {
                val params = RequestParams(AppState.wholeInvalidAltUrl)
                params.addBodyParameter("wid", details.inStoreEntity!!.id.toString())
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                params.addBodyParameter("act", AppState.currentUser!!.account.toString())
                x.http().post(params, RecordDetailsCallback(details))
            }
        }
    }
}
