/*
 * Handles every click on the guest-account screen, with the action code given at construction
 * deciding what onClick does. Each branch reads or writes state on the held
 * ActivityGuestAccountNew: it loads or shows a picker, starts store selection, opens a date
 * picker, flips a check-box pair, or reports a chosen type or status. The type popup is built once
 * and cached in activity.typePopup, and its rows are wired to new instances of this class.
 */
package app.guest.ui

import android.app.DatePickerDialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.shopaccount.DatePickerListener
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestAccountNew
import graphics.ColorUtil
import java.util.Calendar
import app.util.WindowUtil

class GuestAccountClickListener(
    val activity: ActivityGuestAccountNew,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Actions 0 to 9 have their own branches; any other value, for example 10, falls through
        // to onStatusChosen(1).
        when (action) {
            0 -> activity.onBackPressed()
            1 -> {
                // The list is fetched only on the first request; once vipList is set, the same 35
                // goes straight to showVipPicker.
                if (activity.vipList == null) {
                    activity.loadVipList(35)
                } else {
                    activity.showVipPicker(35)
                }
            }
            2 -> {
                val it = Intent(activity.getContext(), ActivitySelectStore::class.java)
                // Store selection comes back through the activity's result handling under request
                // code 434.
                activity.startActivityForResult(it, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> showTypePopup()
            4 -> {
                val calendar = Calendar.getInstance()
                // Seeds the picker from accountDate, so the dialog opens on the date already set;
                // Calendar.MONTH is zero-based, as DatePickerDialog expects.
                calendar.time = activity.getDateFormat().parse(activity.accountDate)
                val pickerDialog = DatePickerDialog(
                    activity,
                    DatePickerListener(1, activity),
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                )
                pickerDialog.show()
            }
            5 -> {
                // Actions 5 and 6 each tick the second box of a pair and set its sign to 1.
                activity.findViewById<CheckBox>(YunsungR.id.an_ck1).isChecked = false
                activity.findViewById<CheckBox>(YunsungR.id.an_ck2).isChecked = true
                activity.symbol = 1
            }
            6 -> {
                activity.findViewById<CheckBox>(YunsungR.id.an_ck3).isChecked = false
                activity.findViewById<CheckBox>(YunsungR.id.an_ck4).isChecked = true
                activity.symbolAmount = 1
            }
            7 -> activity.onAccountTypeChosen(0)
            8 -> activity.onAccountTypeChosen(2)
            9 -> activity.onAccountTypeChosen(4)
            else -> activity.onStatusChosen(1)
        }
    }

    private fun showTypePopup() {
        // Built lazily on first use; later clicks skip this block and reuse the cached popup
        // together with its row listeners.
        if (activity.typePopup == null) {
            val inflate = LayoutInflater.from(activity.getContext()).inflate(R.layout.pop_status, null)
            activity.typePopup = CustomPopupWindow(activity.getContext(), inflate)
            val popV1 = inflate.findViewById<TextView>(R.id.pop_status_v1)!!
            val popV2 = inflate.findViewById<TextView>(R.id.pop_status_v2)!!
            val popV3 = inflate.findViewById<TextView>(R.id.pop_status_v3)!!
            val popV4 = inflate.findViewById<TextView>(R.id.pop_status_v4)!!
            val popV5 = inflate.findViewById<TextView>(R.id.pop_status_v5)!!
            popV5.setTextColor(ColorUtil.getColor(R.color.selector_red, activity.getContext()))
            // The fifth row is forced visible and tinted with the red selector, which sets it
            // apart from the first four.
            popV5.visibility = View.VISIBLE
            activity.typePopup!!.setOnDismissListener(GuestAccountDismissListener(activity, 0))
            popV1.text = "客户进货"
            popV2.text = "客户退货"
            popV3.text = "客户付款"
            popV4.text = "手工记账"
            popV5.text = "账目红冲"
            // Rows 1, 3 and 5 loop back into this class as actions 7, 8 and 9, which give type
            // codes 0, 2 and 4; rows 2 and 4 use GuestAccountClickListener2 with its own codes 6
            // and 7.
            popV1.setOnClickListener(GuestAccountClickListener(activity, 7))
            popV2.setOnClickListener(GuestAccountClickListener2(activity, 6))
            popV3.setOnClickListener(GuestAccountClickListener(activity, 8))
            popV4.setOnClickListener(GuestAccountClickListener2(activity, 7))
            popV5.setOnClickListener(GuestAccountClickListener(activity, 9))
        }
        // Dims the window to half opacity before showing the popup at the bottom of the main
        // layout.
        WindowUtil.setAlpha(activity, 0.5f)
        activity.typePopup!!
            .showAtLocation(activity.findViewById<LinearLayout>(YunsungR.id.main), Gravity.BOTTOM, 0, 0)
    }
}
