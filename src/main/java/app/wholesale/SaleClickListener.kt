/*
 * Handles three kinds of click on the sale screen: going back, switching the pager to page 1, or
 * opening an add screen that depends on the current page.
 */
package app.wholesale

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale
import cn.nornefen.yunsung.views.NoScrollViewPager

class SaleClickListener(val activity: ActivitySale, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                activity.findViewById<NoScrollViewPager>(R.id.wholeSale_vp).currentItem = 1
            }
            else -> {
                // Page 0 opens the guest add screen with isBack set and request code 506, so the
                // result returns to ActivitySale. Other pages start the VIP add screen without
                // waiting for a result.
                if (activity.findViewById<NoScrollViewPager>(R.id.wholeSale_vp).currentItem == 0) {
                    val intent1 = Intent(activity.context, ActivityGuestComAdd::class.java)
                    intent1.putExtra("isBack", true)
                    activity.startActivityForResult(intent1, 506)
                } else {
                    val intent = Intent(activity.context, ActivityVipAdd::class.java)
                    activity.startActivity(intent)
                }
            }
        }
    }
}
