package app.vip.listener

import android.view.View
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeManager

/**
 * 会员等级: 0 goes back; 1 and 2 (the retry of the error view) reload the first page.
 */
class VipRangeManagerClickListener(private val activity: ActivityVipRangeManager, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.onBackPressed()
            else -> activity.reloadFirstPage(true)
        }
    }
}
