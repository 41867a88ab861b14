/*
 * Receives the member chosen in the VipSelectAdapter popup, closes that popup, stores the member's
 * account as the supplier's supportman and shows it in the wge_customer field.
 */
package app.guest.ui

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit
import cn.nornefen.yunsung.entity.VipEntity
import android.widget.TextView

class SupportmanSelectListener(private val activity: ActivityWholeGuestEdit) :
        VipSelectAdapter.VipSelectListener{

    override fun onSelected(vip: VipEntity) {
        activity.popupWindow!!.dismiss()
        activity.supplier!!.supportman = vip.account
        // The field is filled from supplier, so it shows the value that was just stored.
        activity.findViewById<TextView>(R.id.wge_customer).text = activity.supplier!!.supportman
    }
}
