/*
 * Maps each ActivityWholeManager button type to an action. 0 goes back, 1 and 2 select tabs 1 and
 * 3, 3 refreshes, 4 applies the date dialog, and any other type opens date picker 1.
 */
package app.listeners

import cn.nornefen.yunsung.activity.yuncang.ActivityWholeManager

class WholeManagerActionListener(private val activity: ActivityWholeManager, private val type: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (type) {
            0 -> activity.onBackPressed()
            1 -> activity.selectTab(1)
            2 -> activity.selectTab(3)
            3 -> activity.refresh()
            4 -> {
                // Apply the dates chosen in the dialog, then reload
                activity.timeDialog!!.dismiss()
                // The !! throws if a dialog date was never chosen.
                activity.beginDate = activity.dialogBeginDate!!
                activity.endDate = activity.dialogEndDate!!
                activity.refresh()
            }
            else -> activity.showDatePicker(1)
        }
    }
}
