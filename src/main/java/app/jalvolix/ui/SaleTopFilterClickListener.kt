/*
 * Second index-based click router for ActivitySaleTop, covering the filter row and the custom date
 * range. Indexes 0, 4 and 5 switch date tabs 4, 1 and 3. Indexes 1 to 3 open the supplier, group
 * and brand pickers for a result, passing the current choice with addAll set. Index 6 applies the
 * range picked in the date dialog, and any other index opens date picker 1.
 */
package app.jalvolix.ui

import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.base.ActivitySelectBrand
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.base.ActivitySelectSupplier
import cn.nornefen.yunsung.activity.jalvolix.ActivitySaleTop
import android.content.Intent

class SaleTopFilterClickListener(
    private val activity: ActivitySaleTop,
    private val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> activity.selectDateTab(4)
            1 -> {
                val selectServer = Intent(activity.context, ActivitySelectSupplier::class.java)
                selectServer.putExtra("addAll", true)
                selectServer.putExtra("data", activity.supplier)
                // The request code tells the activity which picker answered; the group and brand
                // branches differ only in target class, data and code.
                activity.startActivityForResult(selectServer, 506)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                val selectServer = Intent(activity.context, ActivitySelectGroup::class.java)
                selectServer.putExtra("addAll", true)
                selectServer.putExtra("data", activity.goodsGroup)
                activity.startActivityForResult(selectServer, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> {
                val selectServer = Intent(activity.context, ActivitySelectBrand::class.java)
                selectServer.putExtra("addAll", true)
                selectServer.putExtra("data", activity.brand)
                activity.startActivityForResult(selectServer, 500)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            4 -> activity.selectDateTab(1)
            5 -> activity.selectDateTab(3)
            6 -> {
                // Clears tabs t1 to t4 and selects t5 so that only the custom-range tab shows as
                // active.
                activity.findViewById<TextView>(YunsungR.id.sale_t1).setSelected(false)
                activity.findViewById<TextView>(YunsungR.id.sale_t2).setSelected(false)
                activity.findViewById<TextView>(YunsungR.id.sale_t3).setSelected(false)
                activity.findViewById<TextView>(YunsungR.id.sale_t4).setSelected(false)
                activity.findViewById<TextView>(YunsungR.id.sale_t5).setSelected(true)
                activity.timeDialog!!.dismiss()
                // Copied before reloadList so the reload uses the new range; both pick dates must
                // already be set, or the !! throws after the dialog has closed.
                activity.startDate = activity.pickStartDate!!
                activity.endDate = activity.pickEndDate!!
                activity.reloadList()
            }
            else -> activity.showDatePicker(1)
        }
    }
}
