/*
 * Receives the date chosen in a DatePickerDialog, formats it once, and writes it into whichever of
 * several activities opened the dialog. actId selects the activity class to cast act to. dateType
 * selects which of that activity's date fields receives the text, with two fields per activity and
 * four for the coupon screen. Most branches store the text in a field and then copy that field
 * into a matching TextView, while the coupon branch asks the activity to refresh its date texts
 * instead.
 */
package app.jalvolix.ui

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.fragment.app.FragmentActivity
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.jalvolix.ActivityAutoRecommend
import cn.nornefen.yunsung.activity.jalvolix.ActivitySaleTop
import cn.nornefen.yunsung.activity.coupon.ActivityNewCoupon
import cn.nornefen.yunsung.activity.sale.ActivityProfitCount
import cn.nornefen.yunsung.activity.sale.ActivitySaleStore
import cn.nornefen.yunsung.activity.vip.ActivityVipDetails
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestManager
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStore
import cn.nornefen.yunsung.activity.yuncang.ActivityYunInStoreManager

/**
 * Date listener shared by several activities; [actId] tells which activity [act] is,
 * [dateType] whether the start (0) or the end date is being picked.
 */
class DatePickListener(
    val dateType: Int,
    val act: FragmentActivity,
    val actId: Int
) : DatePickerDialog.OnDateSetListener {

    /**
     * The listener holds no state of its own; everything it changes lives on act, so the casts
     * below must match the activity that created it.
     */
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // DatePicker reports monthOfYear zero-based, with January as 0. It goes to
        // AdapterUtils.buildDateText together with 1, a "year-" prefix built from year, '-' as
        // separator, and dayOfMonth. Every branch uses this same resulting text.
        val showDate = AdapterUtils.buildDateText(monthOfYear, 1, StringBuilder().append(year).append('-'), '-', dayOfMonth)
        // If actId does not match the real class of act, the cast throws ClassCastException. There
        // is no case 6, so 6, like any value above 10 or below 0, takes the else branch and is
        // cast to ActivityYunInStoreManager.
        when(actId) {
            0 -> {
                // The cast shadows the act property, so the fields below belong to the concrete
                // activity.
                val act = act as ActivityAutoRecommend
                // Only 0 means the start date; any other dateType updates the end date. The view
                // is written from the field just set, and a null view throws.
                if (dateType == 0) {
                    act.displayStartDate = showDate
                    act.displayStartView!!.text = act.displayStartDate
                } else {
                    act.displayEndDate = showDate
                    act.displayEndView!!.text = act.displayEndDate
                }
            }
            1 -> {
                val act = act as ActivitySaleTop
                if (dateType == 0) {
                    act.pickStartDate = showDate
                    act.startTimeView!!.text = act.pickStartDate
                } else {
                    act.pickEndDate = showDate
                    act.endTimeView!!.text = act.pickEndDate
                }
            }
            2 -> {
                val act = act as ActivityNewCoupon
                // Here dateType is a code from 437 upward rather than 0 or 1. 437, 438 and 439
                // pick the first three fields, and any other value, including 0, sets useEndDate.
                when(dateType) {
                    437 -> act.startDate = showDate
                    438 -> act.endDate = showDate
                    439 -> act.useStartDate = showDate
                    else -> act.useEndDate = showDate
                }
                // Called for every dateType after the field is set, in place of writing a single
                // view as the other branches do.
                act.refreshDateTexts()
            }
            3 -> {
                val act = act as ActivityProfitCount
                if (dateType == 0) {
                    act.pickerStart = showDate
                    act.pickerStartView!!.text = act.pickerStart
                } else {
                    act.pickerEnd = showDate
                    act.pickerEndView!!.text = act.pickerEnd
                }
            }
            4 -> {
                val act = act as ActivitySaleStore
                if (dateType == 0) {
                    act.pendingStartDate = showDate
                    act.startDateView!!.text = act.pendingStartDate
                } else {
                    act.pendingEndDate = showDate
                    act.endDateView!!.text = act.pendingEndDate
                }
            }
            5 -> {
                val act = act as ActivityVipDetails
                if (dateType == 0) {
                    act.dialogStartDate = showDate
                    act.startTimeView!!.text = act.dialogStartDate
                }
                else {
                    act.dialogEndDate = showDate
                    act.endTimeView!!.text = act.dialogEndDate
                }
            }
            7 -> {
                val act = act as ActivityWholeGuestManager
                if (dateType == 0) {
                    act.dialogStartDate = showDate
                    act.dialogStartView!!.text = act.dialogStartDate
                }
                else {
                    act.dialogEndDate = showDate
                    act.dialogEndView!!.text = act.dialogEndDate
                }
            }
            // Same start-or-end pattern as above; only the field and view names differ per
            // activity.
            8 -> {
                val act = act as ActivityWholeBillManager
                if (dateType == 0) {
                    act.startDate = showDate
                    act.startTimeView!!.text = act.startDate
                }
                else {
                    act.endDate = showDate
                    act.endTimeView!!.text = act.endDate
                }
            }
            9 -> {
                val act = act as ActivityGuest
                if (dateType == 0) {
                    act.dateStart = showDate
                    act.dateStartView!!.text = act.dateStart
                } else {
                    act.dateEnd = showDate
                    act.dateEndView!!.text = act.dateEnd
                }
            }
            10 -> {
                val act = act as ActivityGuestStore
                if (dateType == 0) {
                    act.pickerStartText = showDate
                    act.startDateView!!.text = act.pickerStartText
                } else {
                    act.pickerEndText = showDate
                    act.endDateView!!.text = act.pickerEndText
                }
            }
            else -> {
                // Reached for actId 6 and any value outside 0 to 10, so a wrong actId shows up
                // here as a failed cast.
                val act = act as ActivityYunInStoreManager
                if (dateType == 0) {
                    act.startDateText = showDate
                    act.startDateView!!.text = act.startDateText
                } else {
                    act.endDateText = showDate
                    act.endDateView!!.text = act.endDateText
                }
            }
        }

    }
}
