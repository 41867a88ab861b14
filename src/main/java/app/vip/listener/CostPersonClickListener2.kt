/*
 * Dispatches clicks on the consumer-count report screen by action code: confirming a custom date
 * range, opening the date picker, opening the store picker for result 434, choosing quick ranges 1
 * or 3, or calling reload(false).
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id as ViewIds
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.vip.ActivityCostPerson

/**
 * [消费人数] 点击事件
 * [action]
 * 0-确认自定义日期
 * 1-日期时间选择
 * 2-门店选择
 * 3、4-快捷日期范围
 * 其他-重新加载
 */
class CostPersonClickListener2(private val activity: ActivityCostPerson, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0-> {
                // Confirming the custom range marks sale_t5 as the only selected tab, closes the
                // dialog and copies the pending dates into startDate/endDate before reload(true)
                // runs. timeDialog, startDateText and endDateText must be non-null, or the !!
                // throws.
                activity.apply {
                    findViewById<TextView>(ViewIds.sale_t1).isSelected = false
                    findViewById<TextView>(ViewIds.sale_t2).isSelected = false
                    findViewById<TextView>(ViewIds.sale_t3).isSelected = false
                    findViewById<TextView>(ViewIds.sale_t4).isSelected = false
                    findViewById<TextView>(ViewIds.sale_t5).isSelected = true
                    timeDialog!!.dismiss()
                    startDate = startDateText!!
                    endDate = endDateText!!
                    reload(true)
                }
            }
            1-> {
                activity.showDatePicker(1)
            }
            2-> {
                val intent = Intent(activity.context, ActivitySelectStore::class.java)
                intent.putExtra("addAll", true)
                activity.startActivityForResult(intent, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3-> {
                activity.selectQuickRange(1)
            }
            4-> {
                activity.selectQuickRange(3)
            }
            else -> {
                // Any action outside 0–4 lands here.
                activity.reload(false)
            }
        }
    }
}
