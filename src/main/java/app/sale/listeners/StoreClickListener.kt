/*
 * Sends each click to one ActivitySaleStore operation chosen by action: date types 4, 0 and 2, the
 * group picker, back, closing the date dialog, or by default date picker 0.
 */
package app.sale.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.sale.ActivitySaleStore

class StoreClickListener(val activity: ActivitySaleStore, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.selectDateType(4)
            1 -> {
                val intent = Intent(activity.context, ActivitySelectGroup::class.java)
                intent.putExtra("data", activity.group)
                intent.putExtra("addAll", true)
                // The picker's result comes back to the activity's onActivityResult under request
                // code 222.
                activity.startActivityForResult(intent, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> activity.onBackPressed()
            3 -> activity.selectDateType(0)
            4 -> activity.selectDateType(2)
            // Only dismisses the dialog; no pending dates are applied here.
            5 -> activity.apply { dateDialog!!.dismiss() }
            else -> activity.showDatePicker(0)
        }
    }
}
