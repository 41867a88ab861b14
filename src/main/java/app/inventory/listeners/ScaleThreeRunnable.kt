/*
 * Runs one of three tasks on the third scale screen by action code: refreshing the bottom view,
 * submitting the inventory with opMode 36 set first, or, for any other code, toggling the keyboard
 * when the input method is active.
 */
package app.inventory.listeners

import android.content.Context
import android.view.inputmethod.InputMethodManager
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree

class ScaleThreeRunnable(
        private val activity: AtyInventoryScaleThree,
        private val action: Int
) : Runnable{
    override fun run() {
        when (action) {
            0 -> {
                activity.refreshBottomView()
            }
            1 -> {
                activity.opMode = 36
                activity.saveInventory("Submit")
            }
            else -> {
                // InputMethodManager表示软键盘、输入法的管理类。
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive)
                    activity.toggleKeyboard()
            }
        }
    }
}
