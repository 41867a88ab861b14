/*
 * Routes the store manager screen's clicks by type. 0 opens ActivityStoreNew for a result and 1
 * opens ActivitySelectGroup for a result. 2 shows the date picker with code 35, and every higher
 * type shows it with 37.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R

class StoreManagerClickListener(
    val manager: ActivityStoreManager,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                manager.startActivityForResult(
                    Intent(manager.context, ActivityStoreNew::class.java),
                    111
                )
            }
            1 -> {
                // The manager tells the two replies apart by request codes 111 and 506.
                // ActivitySelectGroup's confirm path returns its selection under data with result
                // code 1. The current goodsGroup goes in as data, along with addAll and type 1.
                val intent = Intent(manager.context, ActivitySelectGroup::class.java)
                intent.putExtra("data", manager.goodsGroup)
                intent.putExtra("addAll", true)
                intent.putExtra("type", 1)
                manager.startActivityForResult(intent, 506)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                manager.showDatePicker(35)
            }
            else -> {
                manager.showDatePicker(37)
            }
        }
    }
}
