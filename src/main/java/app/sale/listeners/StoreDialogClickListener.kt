/*
 * Sends each click to one ActivitySaleStore operation chosen by action: the store picker,
 * reloading data, date types 1 and 3, confirming a date range, or by default date picker 1.
 */
package app.sale.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.sale.ActivitySaleStore

class StoreDialogClickListener(val activity: ActivitySaleStore, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val intent = Intent(activity.context, ActivitySelectStore::class.java)
                intent.putExtra("data", activity.store)
                intent.putExtra("addAll", true)
                activity.startActivityForResult(intent, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> {
                // Action 1 resets page to 0 before loading, while action 2 reloads with page left
                // as it is.
                activity.page = 0
                activity.loadData(false, false)
            }
            2 -> activity.loadData(false, false)
            3 -> activity.selectDateType(1)
            4 -> activity.selectDateType(3)
            5 -> activity.apply {
                dateDialog!!.dismiss()
                // Both pending dates must be set. They are copied before applyDate runs, so it
                // works on the new range.
                startDate = pendingStartDate!!
                endDate = pendingEndDate!!
                applyDate()
            }
            else -> activity.showDatePicker(1)
        }
    }

}
