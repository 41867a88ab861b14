package app.coupon.listeners

import android.view.View
import android.widget.CheckBox
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.coupon.ActivityNewCoupon

/**
 * Click listener for general button actions on the New Coupon screen.
 *
 * 0 = back button, 1 = first coupon type toggle,
 * 2 = third coupon type toggle,
 * 3 and else = date pickers.
 */
class NewCouponClickListener(
    val coupon: ActivityNewCoupon,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> coupon.onBackPressed()
            // The box has toggled itself. Checked sets couponType 0 and clears the
            // other boxes; unchecking leaves couponType -1 with every box cleared.
            1 -> {
                if ((coupon.findCachedViewById(R.id.couponN_tc1) as CheckBox).isChecked) {
                    coupon.couponType = 0
                    coupon.setCouponTypes(true, false, false)
                } else {
                    coupon.couponType = -1
                    coupon.setCouponTypes(false, false, false)
                }
            }
            // Same pattern for the third box: checked means couponType 2, unchecked means -1.
            2 -> {
                if ((coupon.findCachedViewById(R.id.couponN_tc3) as CheckBox).isChecked) {
                    coupon.couponType = 2
                    coupon.setCouponTypes(false, false, true)
                } else {
                    coupon.couponType = -1
                    coupon.setCouponTypes(false, false, false)
                }
            }
            // Codes 437 and 439 here, and 438 and 440 in NewCouponSubmitListener, each open a
            // distinct date picker.
            3 -> coupon.showDatePicker(437)
            else -> coupon.showDatePicker(439)
        }
    }
}
