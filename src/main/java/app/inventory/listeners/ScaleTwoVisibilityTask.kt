/*
 * Runs one view action on the scale-two screen, chosen by mode. Mode 0 hides the expandable goods
 * list. Mode 1 empties the adapter's goods and redraws the screen. Any other value toggles the
 * keyboard, but only when the input method manager reports that it is active.
 */
package app.inventory.listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo

class ScaleTwoVisibilityTask(
    private val activity: AtyInventoryScaleTwo,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> { // 隐藏展开列表
                activity.findViewById<ExpandableListView>(R.id.inv_scale_exp).visibility = View.GONE
            }
            1 -> { // 清空列表并刷新
                // The adapter must be non-null. refreshViews has to follow so the screen shows the
                // emptied list.
                activity.adapter!!.goods.clear()
                activity.refreshViews()
            }
            else -> { // 输入法激活时切换键盘
                val inputMethodManager = activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                if (inputMethodManager.isActive) {
                    activity.toggleKeyboard()
                }
            }
        }
    }

}
