/*
 * Handles clicks on the define screen: action 0 goes back, and any other action appends an empty
 * label to the adapter's list and redraws the list.
 */
package app.labelprint

import android.view.View
import cn.nornefen.yunsung.activity.bluetooth.AtyDefine

class DefineClickListener(
    private val define: AtyDefine,
    private val action: Int // 0: onBackPressed, else: Add Item
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> define.onBackPressed()
            else -> {
                define.adapter!!.labelList.add("")
                define.adapter!!.notifyDataSetChanged()
            }
        }
    }
}
