package app.coupon.listeners

import android.view.View
import cn.nornefen.yunsung.activity.coupon.ActivityCouponManager

/**
 * Click listener for the Coupon Manager screen.
 *
 * 0 = back button, 1 = reload first page, else = option popup.
 */
class CouponManagerClickListener(
    val action: Int,
    val manager: ActivityCouponManager
) : View.OnClickListener {

    /**
     * The action code is fixed when the listener is built, so one class serves several views; the
     * clicked view is never read.
     */
    override fun onClick(view: View?) {
        when (action) {
            0 -> manager.onBackPressed()
            1 -> manager.reloadFirstPage()
            else -> manager.showOptionPopup(367)
        }
    }
}
