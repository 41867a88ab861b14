/*
 * Routes clicks on the profit statistics screen by an action code fixed at construction. Each code
 * changes state on the ActivityProfitCount and reloads, opens another screen or dialog, or
 * dismisses a popup the activity holds. ProfitCountOptionClickListener shares the same activity
 * fields. It builds the sort popup whose rows use codes 6 to 8 here, and its code 5 closes the
 * totals dialog built here. Any code without its own branch calls showDatePicker(0).
 */
package app.sale.listeners

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.sale.ActivityProfitCount
import cn.nornefen.yunsung.views.DinTextView
import unnamed.CommonUtils

class ProfitCountActionClickListener(activity: ActivityProfitCount, action: Int) :View.OnClickListener{


    private val activity: ActivityProfitCount = activity
    private val action: Int = action


    override fun onClick(v: View?) {
        // action tells which control of the profit screen was clicked
        when (action) {
            0 -> {
                // Paging goes back to the first page before loadData, so the list restarts instead
                // of appending to old pages.
                activity.pageIndex = 0
                activity.loadData(false, false)
            }
            1 -> activity.onBackPressed()
            2 -> {
                val i = Intent(activity.context, ActivitySelectStore::class.java)
                i.putExtra("data", activity.store)
                i.putExtra("addAll", true)
                // The chosen store comes back to the activity under request code 434. The current
                // store is passed as "data", and "addAll" is true.
                activity.startActivityForResult(i, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> {
                // The totals dialog and its four value views are built once and kept on the
                // activity. Later clicks only refresh the texts and show it again. The captions
                // read total turnover, total purchase cost, profit and gross profit.
                if (activity.spareDialog == null) {
                    activity.spareDialog = Dialog(activity.context)
                    val serial = LayoutInflater.from(activity.context).inflate(R.layout.dialog_counts, null)
                    (CommonUtils.findViewInDialog(activity.spareDialog, serial, R.id.dialog_c_t1) as TextView).setText("总营业额")
                    serial.findViewById<TextView>(R.id.dialog_c_t2).setText("总进货价")
                    serial.findViewById<TextView>(R.id.dialog_c_t3).setText("利润")
                    serial.findViewById<TextView>(R.id.dialog_c_t4).setText("毛利润")
                    // The confirm button uses option code 5, which dismisses this same
                    // spareDialog.
                    serial.findViewById<TextView>(R.id.dialog_counts_sure).setOnClickListener(ProfitCountOptionClickListener(activity, 5))
                    activity.unusedTextView1 = serial.findViewById<TextView>(R.id.dialog_counts_validate)
                    activity.unusedTextView2 = serial.findViewById<TextView>(R.id.dialog_counts_num)
                    activity.unusedTextView3 = serial.findViewById<TextView>(R.id.dialog_counts_score)
                    activity.unusedTextView4 = serial.findViewById<TextView>(R.id.dialog_counts_wallet)
                }

                // Copies whatever the four profit fields on the screen show at click time, so the
                // dialog always matches the screen.
                activity.unusedTextView1!!.setText(activity.findViewById<DinTextView>(R.id.profit_money).text)
                activity.unusedTextView2!!.setText(activity.findViewById<DinTextView>(R.id.profit_cost).text)
                activity.unusedTextView3!!.setText(activity.findViewById<DinTextView>(R.id.profit_profit).text)
                activity.unusedTextView4!!.setText(activity.findViewById<DinTextView>(R.id.profit_percent).text)
                activity.spareDialog!!.show()
            }
            4 -> activity.selectDateRange(1)
            5 -> activity.selectDateRange(3)
            6 -> {
                // tabType 1 goes with the category title set here, and code 7 below pairs tabType
                // 3 with the item number title. Each closes the sort popup and then reloads.
                activity.tabType = 1
                // unusedHelper is created by option code 1. Codes 6, 7 and 8 are wired only to
                // rows inside that popup, so it exists when they fire.
                activity.unusedHelper!!.dismiss()
                     activity.findViewById<DinTextView>(R.id.profit_title).setText("利润统计(种类)")
                activity.reload()
            }
            7 -> {
                activity.tabType = 3
                activity.unusedHelper!!.dismiss()
                    activity.findViewById<DinTextView>(R.id.profit_title).setText("利润统计(货号)")
                activity.reload()
            }
            8 -> activity.unusedHelper!!.dismiss()
            // dateDialog must already exist, since this code only closes it.
            9 -> activity.dateDialog!!.dismiss()
            else -> activity.showDatePicker(0)
        }
    }

}
