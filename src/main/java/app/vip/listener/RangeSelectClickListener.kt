/*
 * Handles three kinds of click on the member range picker, chosen by the action code given at
 * construction. Code 0 opens the new-range screen with "type" 1, and its result returns to the
 * activity's onActivityResult under request code 111. Code 1 reloads the ranges. Any other code
 * empties the item_search_et box.
 */
package app.vip.listener

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.vip.ActivitySelectVipRange
import cn.nornefen.yunsung.activity.vip.ActivityVipRangeNew

class RangeSelectClickListener(
        private val activity: ActivitySelectVipRange,
        private val action: Int)
    :View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            ACTION_ADD -> {
                val intent = Intent(activity.context, ActivityVipRangeNew::class.java)
                intent.putExtra("type", 1)
                activity.startActivityForResult(intent, 111)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            ACTION_LOAD -> {
                activity.loadRanges(false, true)
            }
            else -> {
                activity.findViewById<EditText>(id.item_search_et).setText("")
            }
        }
    }

    companion object {
        private const val ACTION_ADD = 0
        private const val ACTION_LOAD = 1
    }
}
