package app.wholesale.listener

import android.content.Intent
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivitySelsaNixHomeDetails
import cn.nornefen.yunsung.activity.whole.newcount.FragmentSelsaNixGuestStaff

/**
 * Opens details for the tapped customer, using the first selected group, the store selection and
 * the date range from the host activity. The host must be ActivityNewSelsaNix, and
 * groupSelection must not be empty.
 */
class GuestStaffItemClickListener(@JvmField val staff: FragmentSelsaNixGuestStaff) : IndexCallback{
    override fun setPosition(position: Int) {
        val intent = Intent(staff.context, ActivitySelsaNixHomeDetails::class.java)
        intent.putExtra("data", staff.customerAdapter!!.items[position])
        intent.putExtra("type", staff.userType)
        intent.putExtra("group", (staff.activity as ActivityNewSelsaNix).groupSelection[0])
        intent.putExtra("st", (staff.activity as ActivityNewSelsaNix).storeSelection)
        intent.putExtra("ds", (staff.activity as ActivityNewSelsaNix).startDate)
        intent.putExtra("de", (staff.activity as ActivityNewSelsaNix).endDate)
        staff.startActivity(intent)
    }
}
