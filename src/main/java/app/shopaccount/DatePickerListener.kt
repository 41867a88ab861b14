/*
 * Formats the date chosen in an Android DatePickerDialog as a year-month-day string and passes it
 * to the target picked by pickerType. The target is cast with as, so a mismatched type and target
 * throws ClassCastException.
 */
package app.shopaccount

import android.widget.DatePicker
import android.widget.TextView
import app.callback.CancelCallback
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestAccountNew

/**
 * DatePicker callback dispatcher. Handles 3 distinct DatePicker use cases:
 * 0 = ActivityShopAccountNew date pick
 * 1 = ActivityGuestAccountNew date pick
 * else = callback interface implementation
 */
class DatePickerListener(
    val pickerType: Int,
    val target: Any?
) : android.app.DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        when (pickerType) {
            0 -> {
                val activity = target as ActivityShopAccountNew
                // DatePicker months are zero-based, hence month + 1; nothing is zero-padded, so
                // month 0 and day 7 give a string ending in -1-7.
                activity.adapter!!.time = "$year-${month + 1}-$day"
                activity.adapter!!.notifyDataSetChanged()
            }
            1 -> {
                val activity = target as ActivityGuestAccountNew
                activity.accountDate = "$year-${month + 1}-$day"
                // The stored date is shown in an_date first, then updateSubmitButton runs with the
                // new value already set.
                activity.findViewById<TextView>(R.id.an_date)!!.text = activity.accountDate
                activity.updateSubmitButton()
            }
            else -> {
                // A nullable cast: a null target skips the callback, and the second argument is
                // always an empty string.
                val callback = target as CancelCallback?
                callback?.onTimeSelected(String.format("%d-%d-%d", year, month + 1, day), "")
            }
        }
    }
}
