/*
 * Changes parts of the scale-three selection screen according to mode. Mode 0 shows the confirm
 * button. Mode 1 shows the key area and the RecyclerView. Every other value, such as the 2 sent
 * when the keyboard opens, hides the confirm button. It must run on the main thread.
 */
package app.inventory.listeners

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree

class ScaleThreeVisibilityTask(
    private val activity: AtyInventoryScaleSelectScaleThree,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> { // 显示确定按钮
                activity.findViewById<TextView>(R.id.inv_select_sure).visibility = View.VISIBLE
            }
            1 -> { // 显示按键区和列表
                activity.findViewById<LinearLayout>(R.id.inv_select_keyView).apply {
                    visibility = View.VISIBLE
                }
                activity.findViewById<RecyclerView>(R.id.inv_select_rv).visibility = View.VISIBLE
            }
            else -> { // 隐藏确定按钮
                activity.findViewById<TextView>(R.id.inv_select_sure).visibility = View.GONE
            }
        }
    }
}
