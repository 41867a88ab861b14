/*
 * Routes clicks on the ActivitySaleTop screen by the index fixed at construction, so each control
 * gets its own listener instance that shares the activity. Indexes 0 and 1 go back or reload the
 * list, 2 and 3 open the store and sort pickers for a result, 4 and 5 switch date tabs, 6 closes
 * the date dialog, and any other index opens date picker 0.
 */
package app.jalvolix.ui

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectSort
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.jalvolix.ActivitySaleTop

class SaleTopClickListener(
    private val activity: ActivitySaleTop,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> activity.onBackPressed()
            1 -> activity.reloadList()
            2 -> {
                // The current selection goes along as data with addAll set, and the request code
                // identifies this picker when the activity receives the result.
                val selectServer = Intent(activity.context, ActivitySelectStore::class.java)
                selectServer.putExtra("addAll", true)
                selectServer.putExtra("data", activity.store)
                activity.startActivityForResult(selectServer, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> {
                val intent2 = Intent(activity.context, ActivitySelectSort::class.java)
                intent2.putExtra("addAll", true)
                intent2.putExtra("data", activity.sort)
                intent2.putExtra("t", "TopSort")
                activity.startActivityForResult(intent2, 557)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            4 -> activity.selectDateTab(0)
            5 -> activity.selectDateTab(2)
            // Throws if the dialog was never created.
            6 -> activity.timeDialog!!.dismiss()
            else -> activity.showDatePicker(0)
        }
    }
}
