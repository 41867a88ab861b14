/*
 * Handles the JSON reply to a shop-account request. Code 201 toasts the server msg, sets counter
 * to 1 and reloads records. Any other code goes to handleLoginError, and a network error shows the
 * netWrong string.
 */
package app.shopaccount

import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccount
import org.json.JSONObject
import org.xutils.common.Callback

class ShopAccountSaveCallback(
    val activity: ActivityShopAccount
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject) {
        // org.json throws if code or msg is missing instead of using a default.
        val code = json.getInt("code")
        if (code == 201) {
            ToastUtils.showResultToast(activity.getContext(), 10, 1, json.getString("msg"))
            activity.counter = 1
            activity.loadRecords(refresh = false, loadMore = false)
        } else {
            activity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onError(e: Throwable, isCallback: Boolean) {
        ToastUtils.showToast(activity.getContext(), 2, activity.getContext().getString(R.string.netWrong))
    }

    override fun onCancelled(e: Callback.CancelledException) {}

    override fun onFinished() {}
}
