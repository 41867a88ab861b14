/*
 * Maps click type codes on the restock add screen to ActivityReStoreAdd actions, and types 4 and 5
 * post a form request themselves. Each request carries company and token parameters taken from the
 * current user, plus the record id and the account. Each reports to its own callback:
 * ReStoreSaveCallback or ReStoreAuditCallback.
 */
package app.instore.handlers

import android.view.View
import app.request.GoodsUtils
import app.util.AppState
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

class ReStoreAddClickListener(val activity: ActivityReStoreAdd, val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> ActivityReStoreAdd.handlePermissionRequest(activity)
            1 -> activity.submitInStore(2)
            2 -> activity.submitInStore(1)
            3 -> activity.deleteInStore()
            4 -> {
                activity.showLoadingDialog()
                val params = RequestParams(AppState.restockRejectUrl)
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                // inStore and currentUser must be non-null here, because !! throws
                // NullPointerException otherwise.
                params.addBodyParameter("id", activity.inStore!!.id.toString())
                params.addBodyParameter("act", AppState.currentUser!!.account)
                x.http().post(params, ReStoreSaveCallback(activity))
            }
            5 -> {
                activity.showLoadingDialog()
                val params = RequestParams(AppState.restockAntiUrl)
                params.addBodyParameter("id", activity.inStore!!.id.toString())
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                params.addBodyParameter("act", AppState.currentUser!!.account)
                x.http().post(params, ReStoreAuditCallback(activity))
            }
            // Any code not listed, negatives included, falls through to dismissing saveDialog,
            // which must then be non-null.
            6 -> activity.loadInStore(activity.inStore!!)
            else -> activity.saveDialog!!.dismiss()
        }
    }
}
