/*
 * Stores the date chosen in the birthday dialog as unpadded year-month-day text and shows it in
 * the birthday field.
 */
package app.vip.listener

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.TextView
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.vip.ActivityVipAdd

class VipAddDateSetListener(private val activity: ActivityVipAdd) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // monthOfYear counts from zero, so month index 2 with day 5 becomes "Y-3-5".
        activity.selectedCardNo = (year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth)
        (activity.findCachedViewById(id.vipAdd_birthday) as TextView).text = activity.selectedCardNo
    }

}
