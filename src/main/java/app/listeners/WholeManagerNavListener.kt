/*
 * Companion mapping for ActivityWholeManager. Types 1, 2 and 3 select tabs 0, 2 and 4. Type 4 only
 * closes the date dialog without copying its dates, and other types open date picker 0.
 */
package app.listeners

import cn.nornefen.yunsung.activity.yuncang.ActivityWholeManager

class WholeManagerNavListener(private val activity: ActivityWholeManager, private val type: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (type) {
            0 -> activity.onBackPressed()
            1 -> activity.selectTab(0)
            2 -> activity.selectTab(2)
            3 -> activity.selectTab(4)
            4 -> activity.timeDialog!!.dismiss()
            else -> activity.showDatePicker(0)
        }
    }
}
