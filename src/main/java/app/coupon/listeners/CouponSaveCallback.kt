/*
 * Handles the server's JSON reply to a coupon save posted by NewCouponSubmitListener and reports
 * the outcome with toasts. On success it closes the New Coupon screen. onFinished runs after
 * either outcome and hides the loading dialog shown before the post.
 */
package app.coupon.listeners

import cn.nornefen.yunsung.activity.coupon.ActivityNewCoupon
import cn.nornefen.eyunshang.R
import app.util.ToastUtils
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * XUtils callback for coupon add/update requests from ActivityNewCoupon.
 *
 * Dismisses the loading dialog once the HTTP call finishes.
 */
class CouponSaveCallback(
    val coupon: ActivityNewCoupon
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        if (result!!.getBoolean("success")) {
            ToastUtils.showResultToast(coupon.context, 10, 1, result.getString("msg"))
            // Result code 1 is set only when an existing voucher was being edited, matching the
            // edit URL chosen at submit.
            coupon.voucher?.let { coupon.setResult(1) }
            coupon.onBackPressed()
        } else {
            coupon.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(e: Callback.CancelledException?) {}

    override fun onError(e: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(coupon.context, 2, coupon.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        coupon.dismissLoadingDialog()
    }
}
