/*
 * When a VipEntity is picked, closes the screen's popup, stores the entity as guest and shows its
 * nickname in the guestStore_handler view.
 */
package app.listeners

import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd
import cn.nornefen.yunsung.entity.VipEntity

class GuestStoreSelectListener2(private val activity: ActivityGuestStoreAdd) : VipListAdapter2.OnVipSelectListener {
    override fun select(vip: VipEntity) {
        with(activity) {
            // popupWindow must already be set when a selection arrives, or the !! throws.
            popupWindow!!.dismiss()
            guest = vip
            findViewById<TextView>(R.id.guestStore_handler).text = guest!!.nickname
        }
    }
}
