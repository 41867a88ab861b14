/*
 * Runs one step of in-store editing, chosen by the action code, as a Runnable that can be posted
 * for later. The steps refresh views, reload the record, send a reject request, close the loading
 * dialog, or open the keyboard.
 */
package app.instore.handlers

import app.request.GoodsUtils
import app.util.AppState
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

class InStoreAddTask(
    val activity: ActivityInStoreAdd,
    val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                activity.updateViewsByStatus(true)
                activity.updateButtons()
            }
            1 -> {
                ActivityInStoreAdd.requestInStoreInfo(activity)
            }
            2 -> {
                activity.showLoadingDialog()
                // The POST carries company, token and record id fields and throws first if inStore
                // is null. Action 3 is the branch that closes the loading dialog shown here.
                val params = RequestParams(AppState.instockRejectUrl)
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                params.addBodyParameter("id", activity.inStore!!.id.toString())
                x.http().post(params, InStoreSaveCallback2(activity))
            }
            3 -> { // Dismiss loading dialog
                activity.dismissLoadingDialog()
            }
            else -> {
                // Any code above 3 opens the soft keyboard on numEdit, which must already exist.
                AppHelpers.showSoftInput(activity.numEdit!!, activity.context)
            }
        }
    }


}
