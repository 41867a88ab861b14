/*
 * Runs one of two UI tasks on the scale screen, selected by the action code: 0 empties the
 * adapter's goods and refreshes the state view, and any other code toggles the keyboard only when
 * the input method reports itself active.
 */
package app.inventory.listeners

import android.content.Context
import android.view.inputmethod.InputMethodManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale

class ScaleRunnable2(
        private val scale: AtyInventoryScale,
        private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                scale.adapter!!.goods.clear()
                scale.updateStateView()
            }
            else -> {
                // InputMethodManager表示软键盘、输入法的管理类。
                val imm = scale.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive)
                    scale.toggleKeyboard()
            }
        }
    }
}
