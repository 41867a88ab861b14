/*
 * Routes clicks on the in-store add screen, by type code, to actions on ActivityInStoreAdd: going
 * back, a camera check, submitting, reloading, or a confirmation dialog whose confirm handler is
 * the listener passed in. Types 2 and 4 both submit with 1. Any code above 7 or below 0 submits
 * with 2, and only when CommonUtils.containsSplit accepts the current user with "748".
 */
package app.instore.handlers

import android.view.View
import app.util.AppState
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import unnamed.CommonUtils

class InStoreAddClickListener(val activity: ActivityInStoreAdd, val type: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                ActivityInStoreAdd.runCameraCheck(activity)
            }
            2 -> {
                activity.submitInStore(1)
            }
            3 -> {
                // Throws NullPointerException when inStore is null.
                activity.loadInStore(activity.inStore!!)
            }
            4 -> {
                activity.submitInStore(1)
            }
            5 -> {
                TipDialogs.showConfirmCancel(
                    activity.context,
                    "确认删除？",
                    ActionClickListener(activity)
                )
            }
            6 -> {
                TipDialogs.showConfirmCancel(
                    activity.context,
                    "确认驳回?",
                    QuantityWatcher(activity)
                )
            }
            7 -> {
                TipDialogs.showConfirmCancel(
                    activity.context,
                    "确认操作？",
                    BrandManagerClickListener(activity)
                )
            }
            else -> {
                // Otherwise the click does nothing.
                if (CommonUtils.containsSplit(AppState.currentUser, "748")) {
                    activity.submitInStore(2)
                }
            }
        }
    }
}
