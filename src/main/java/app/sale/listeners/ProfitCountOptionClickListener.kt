/*
 * A second click router for the same profit screen. It shares the activity's popup, dialog, date
 * and tab fields with ProfitCountActionClickListener. Code 1 builds and shows the bottom sort
 * popup, code 2 opens group selection, and code 8 applies the custom range picked in the date
 * dialog. Codes 6 and 7 switch the grouping to brand or store and reload. Any code without its own
 * branch calls showDatePicker(1).
 */
package app.sale.listeners

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.WindowUtil
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.sale.ActivityProfitCount
import cn.nornefen.yunsung.views.DinTextView
import app.widget.CustomPopupWindow

class ProfitCountOptionClickListener(activity: ActivityProfitCount, action: Int) :View.OnClickListener{

    private val activity: ActivityProfitCount = activity
    private val action: Int = action



    override fun onClick(v: View?) {
        // action tells which control of the profit screen was clicked
        when (action) {
            0 -> activity.selectDateRange(4)
            1 -> {
                // The popup is built once and cached on the activity. Its rows are split between
                // the two listeners: category, item number and cancel go to the action listener,
                // and brand and store go to this one.
                if (activity.unusedHelper == null) {
                    val serial = LayoutInflater.from(activity.context).inflate(R.layout.pop_sort, null)
                    activity.unusedHelper = CustomPopupWindow(activity.context, serial)
                    serial.findViewById<View>(R.id.pop_sort_sort).setOnClickListener(ProfitCountActionClickListener(activity, 6))
                    serial.findViewById<View>(R.id.pop_sort_brand).setOnClickListener(ProfitCountOptionClickListener(activity, 6))
                    serial.findViewById<View>(R.id.pop_sort_code).setOnClickListener(ProfitCountActionClickListener(activity, 7))
                    serial.findViewById<View>(R.id.pop_sort_store).setOnClickListener(ProfitCountOptionClickListener(activity, 7))
                    // The guid row is hidden, so the popup offers four groupings plus cancel.
                    serial.findViewById<View>(R.id.pop_sort_guid).visibility = View.GONE
                    serial.findViewById<View>(R.id.pop_sort_cancel).setOnClickListener(ProfitCountActionClickListener(activity, 8))
                    activity.unusedHelper!!.setOnDismissListener(WindowAlphaResetListener(activity,17))
                }
                // The window is dimmed to 0.5 on every show, while the dismiss listener is
                // attached only once, when the popup is created.
                WindowUtil.setWindowAlpha(activity, 0.5f)
                activity.unusedHelper!!.showAtLocation(activity.findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
            }
            2 -> {
                val i = Intent(activity.context, ActivitySelectGroup::class.java)
                i.putExtra("data", activity.goodsGroup)
                i.putExtra("addAll", true)
                // The chosen group comes back under request code 222, with the current goodsGroup
                // passed as "data".
                activity.startActivityForResult(i, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> activity.selectDateRange(0)
            4 -> activity.selectDateRange(2)
            // spareDialog is created by action code 3, which is also what wires the button
            // carrying this code, so it exists here.
            5 -> activity.spareDialog!!.dismiss()
            6 -> {
                activity.tabType = 2
                activity.unusedHelper!!.dismiss()
                activity.findViewById<DinTextView>(R.id.profit_title).setText("利润统计(品牌)")
                activity.reload()
            }
            7 -> {
                // tabType 4 goes with the store title. As in code 6, the popup is dismissed before
                // reload.
                activity.tabType = 4
                activity.findViewById<DinTextView>(R.id.profit_title).setText("利润统计(店铺)")
                activity.unusedHelper!!.dismiss()
                activity.reload()
            }
            8 -> {
                activity.dateDialog!!.dismiss()
                activity.findViewById<TextView>(R.id.profit_t5).isSelected = true
                // pickerStart and pickerEnd must have been set by the date picker before
                // confirming, because the !! throws otherwise. They become the active range.
                activity.dateStart = activity.pickerStart!!
                activity.dateEnd = activity.pickerEnd!!
                // The custom range tab t5 is selected and the preset tabs t1 to t4 are cleared, so
                // only one range tab shows as active.
                activity.findViewById<TextView>(R.id.profit_t1).isSelected = false
                activity.findViewById<TextView>(R.id.profit_t2).isSelected = false
                activity.findViewById<TextView>(R.id.profit_t3).isSelected = false
                activity.findViewById<TextView>(R.id.profit_t4).isSelected = false
                activity.reload()
            }
            else -> activity.showDatePicker(1)
        }
    }

}
