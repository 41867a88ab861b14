/*
 * Handles clicks on the guest-add screen. Action 0 goes back. Any other action shows selection
 * popup 34 if the operator list is already loaded; if not, it posts a request for that list and
 * hands the reply to GuestAddCallback.
 */
package app.listeners

import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestAdd
import app.util.AppState
import app.request.GoodsUtils
import org.xutils.http.RequestParams
import org.xutils.x

class GuestAddClickListener(
    private val activity: ActivityGuestAdd,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 ->
                activity.onBackPressed()
            else -> {
                // A null list means it has not been fetched yet. The request needs
                // AppState.currentUser to be set, because its store is read with !!.
                if (activity.operatorList == null) {
                    activity.showLoadingDialog()
                    val params = RequestParams(AppState.retailGuideUrl)
                    GoodsUtils.addCompanyParam(AppState.currentUser, params, "company")
                    params.addBodyParameter("st", AppState.currentUser!!.store.toString())
                    x.http().post(params, GuestAddCallback(activity))
                } else
                    activity.showSelectPopup(34)
            }
        }
    }
}
