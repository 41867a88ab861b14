/*
 * Dispatches clicks on the sales screen's group-side controls, with the type fixed at construction
 * picking one action on ActivitySale. Tab types update the matching tab and move the ViewPager to
 * page 1, 3 or 5. Date types call applyDateRange with 0, 2 or 4. Type 5 opens group selection for
 * a result, and type 10 commits a custom date range. Types 1 and 2 behave the same.
 */
package app.sale.listeners

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.sale.ActivitySale

class SaleGroupClickListener(
    @JvmField val sale: ActivitySale,
    @JvmField val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                sale.updateTypeHighlight(1)
            }
            1 -> {
                sale.updateTabSelection(1)
                sale.findViewById<ViewPager>(R.id.sale_vp).currentItem = 1
            }
            2 -> {
                sale.updateTabSelection(1)
                sale.findViewById<ViewPager>(R.id.sale_vp).currentItem = 1
            }
            3 -> {
                sale.updateTabSelection(3)
                sale.findViewById<ViewPager>(R.id.sale_vp).currentItem = 3
            }
            4 -> {
                sale.updateTabSelection(5)
                sale.findViewById<ViewPager>(R.id.sale_vp).currentItem = 5
            }
            5 -> {  // select group
                val group = Intent(sale.context, ActivitySelectGroup::class.java)
                group.putExtra("data", sale.selectedGroup)
                group.putExtra("addAll", true)
                // ActivitySale has to match request code 222 in its result handling to receive the
                // chosen group; store selection uses 434.
                sale.startActivityForResult(group, 222)
                sale.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            6 -> {
                sale.applyDateRange(0)
            }
            7 -> {
                sale.applyDateRange(2)
            }
            8 -> {
                sale.applyDateRange(4)
            }
            9 -> {  // 关闭销售总计弹窗
                sale.pendingDialog!!.dismiss()
            }
            10 -> {  // 选中自定义时间并刷新
                // Only the fifth time label stays selected, which marks the custom range as the
                // active one.
                sale.findViewById<TextView>(R.id.sale_t1).isSelected = false
                sale.findViewById<TextView>(R.id.sale_t2).isSelected = false
                sale.findViewById<TextView>(R.id.sale_t3).isSelected = false
                sale.findViewById<TextView>(R.id.sale_t4).isSelected = false
                sale.findViewById<TextView>(R.id.sale_t5).isSelected = true
                sale.timeDialog!!.dismiss()
                // The dates are copied before the broadcast so the refresh reads the new range.
                // Both dates must already be picked, or the !! throws.
                sale.queryDate = sale.startDate!!
                sale.todayDate = sale.endDate!!
                sale.sendRefreshBroadcast(sale.findViewById<ViewPager>(R.id.sale_vp).currentItem)
            }
            else -> {
                sale.showDatePicker(1)
            }
        }
    }

}
