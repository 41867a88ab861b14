/*
 * Handles taps on the member-range picker. Action 0 goes back, action 1 calls loadRanges(false,
 * true), and any other action opens the new-range screen. The text in the search box is handed
 * over as the "name" extra. The screen is started with request code 111, so its result can be
 * matched when it returns.
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.vip.ActivitySelectVipRange
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew

/**
 * 选择会员范围页面点击监听
 */
class VipRangeClickListener3(val activity: ActivitySelectVipRange, val action : Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // 返回
            0 -> {
                ActivitySelectVipRange.FIRST_PAGE
                activity.onBackPressed()
            }
            // 刷新
            1 -> {
                ActivitySelectVipRange.FIRST_PAGE
                activity.loadRanges(false, true)
            }
            // 添加
            else -> {
                ActivitySelectVipRange.FIRST_PAGE
                val intent = Intent(activity.context, ActivityVipRangeNew::class.java)
                intent.putExtra("name", activity.findViewById<EditText>(R.id.item_search_et).text.toString())
                activity.startActivityForResult(intent, 111)
            }
        }
    }

}
