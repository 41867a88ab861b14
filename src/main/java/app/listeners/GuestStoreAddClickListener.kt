package app.listeners

import android.view.View
import app.request.GoodsUtils
import app.util.AppState
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import org.xutils.http.RequestParams
import org.xutils.x

/**
 * Buttons of ActivityGuestStoreAdd: 0 (back) and 1 (cancel) close the screen; any other value is
 * the handler field, which loads the store's staff (guides) once through GuestStoreVipCallback
 * and then shows them in the chooser popup.
 */
class GuestStoreAddClickListener(private val activity: ActivityGuestStoreAdd, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0, 1 -> activity.onBackPressed()
            else -> {
                if (activity.isGuestListLoaded()) {
                    activity.showGuestPopup()
                } else {
                    activity.showLoadingDialog()
                    val params = RequestParams(AppState.retailGuideUrl)
                    GoodsUtils.addCompanyParam(AppState.currentUser, params, "company")
                    params.addBodyParameter("st", AppState.currentUser!!.store.toString())
                    x.http().post(params, GuestStoreVipCallback(activity))
                }
            }
        }
    }
}
