/*
 * Maps a fixed action number to one operation on the in-store manager screen: reload the first
 * page, choose a time range, close the time dialog, or open a date picker.
 */
package app.listeners

import android.view.View

import cn.nornefen.yunsung.activity.yuncang.ActivityYunInStoreManager

class InStoreClickListener(private val activity: ActivityYunInStoreManager,
                           private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(action) {
            0 -> activity.reloadFirstPage()

            1 -> activity.selectTimeRange(1)

            2 -> activity.selectTimeRange(3)

            3 -> activity.timeDialog!!.dismiss()

            else -> activity.showDatePicker(0)
        }
    }
}
