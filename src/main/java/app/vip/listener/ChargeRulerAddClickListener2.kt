/*
 * Handles taps on several controls of AtyChargeRulerAdd, with each instance fixed to one action by
 * the index it was built with.
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.vip.AtyChargeRulerAdd

class ChargeRulerAddClickListener2(private val activity: AtyChargeRulerAdd, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                val intent = Intent(activity.context, ActivitySelectGroup::class.java)
                intent.putExtra("type", 1)
                // Request code 222 identifies this group-selection result when it comes back to
                // the activity, and type 1 is passed along to the selection screen.
                activity.startActivityForResult(intent, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> {
                activity.voucher = null
                activity.refreshVoucherView()
            }
            2 -> {
                activity.setPaymentType(0)
            }
            else -> {
                // Any index other than 0, 1 or 2 ends up here.
                activity.queryVoucher()
            }
        }
    }

}
