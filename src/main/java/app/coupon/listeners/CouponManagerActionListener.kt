/*
 * Routes a click on a Coupon Manager action button, chosen by the action code given at
 * construction, to the new-coupon screen, the option popup or the store picker. Each screen it
 * opens is started for a result on the manager.
 */
package app.coupon.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.coupon.ActivityCouponManager
import cn.nornefen.yunsung.activity.coupon.ActivityNewCoupon

/**
 * Click listener for the Coupon Manager's action buttons.
 *
 * 0 = create new coupon, 1 = option popup, else = select store filter.
 */
class CouponManagerActionListener(
    val action: Int,
    val manager: ActivityCouponManager
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> manager.startActivityForResult(
                Intent(manager.context, ActivityNewCoupon::class.java), 111
            )
            1 -> manager.showOptionPopup(368)
            else -> {
                val intent = Intent(manager.context, ActivitySelectStore::class.java)
                // The picker receives the manager's current store under "st" and addAll set to
                // true, and answers under request code 434.
                intent.putExtra("st", manager.store)
                intent.putExtra("addAll", true)
                manager.startActivityForResult(intent, 434)
            }
        }
    }
}
