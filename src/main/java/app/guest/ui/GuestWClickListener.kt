/*
 * Dispatches clicks on the terminal customer screen to ActivityGuestW using the source number
 * fixed at construction. It covers the date dialog, date range choices, navigation and reloading.
 */
package app.guest.ui

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestW

/**
 * 终端客户界面点击事件监听类
 *
 * source用来区分点击的控件。
 */
class GuestWClickListener(private val activity: ActivityGuestW, private val source: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (source) {
            0 -> {//关闭对话框
                // The !! throws if timeDialog, or helper in the last branch, is null when clicked.
                activity.timeDialog!!.dismiss()
            }
            1 -> {//选择具体日期
                activity.showDatePicker(0)
            }
            2 -> {//返回
                activity.onBackPressed()
            }
            3 ->//选择时间段
                activity.selectDateRange(4)
            4 -> {//客户管理
                activity.startActivity(Intent(activity.context, ActivityGuestList::class.java))
            }
            5 -> {// 重新加载
                // counter goes back to 1 before loadGuests(false, false) runs, so the load sees
                // the reset value.
                activity.counter = 1
                activity.loadGuests(false, false)
            }
            6 -> {//选择时间段
                activity.selectDateRange(1)
            }
            else -> {//关闭弹窗
                // Covers source 7 and any other unlisted value.
                activity.helper!!.dismiss()
            }
        }
    }

}
