/*
 * Handles clicks on the member-range manager screen, with the constructor's action code picking
 * the target. Actions 0 and 2 open the new-range screen, 1 reloads the first page, and any other
 * value opens group selection. Results come back to the activity under request code 111 for the
 * range screens and 222 for the group picker.
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeManager
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew

class VipRangeClickListener4(private val activity: ActivityVipRangeManager, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.startActivityForResult(
                    Intent(activity.context, ActivityVipRangeNew::class.java),
                    111
                )
            }
            1 -> {
                activity.reloadFirstPage(true)
            }
            2 -> {
                val intent = Intent(activity.context, ActivityVipRangeNew::class.java)
                // This passes the current search text as name and sets isBack, unlike action 0,
                // which opens the screen with no extras.
                intent.putExtra("name",activity.findViewById<EditText>(R.id.item_search_et).text.toString())
                intent.putExtra("isBack",true)
                activity.startActivityForResult(intent, 111)
            }
            else -> {
                val intent = Intent(activity.context, ActivitySelectGroup::class.java)
                intent.putExtra("addAll", true)
                // type 1: member groups (memgroup records), not goods groups.
                intent.putExtra("type", 1)
                activity.startActivityForResult(intent, 222)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
        }
    }
}
