/*
 * Runs one action on ActivityInventory chosen by kind. Kind 0 saves with 36 and "Submit", and
 * kinds 1 and 2 enable or disable head_more, with kind 1 also clearing the hidden view's animation
 * and setting the tag to true. Any other kind toggles the keyboard only while the input method is
 * active.
 */
package app.inventory.listeners

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.ActivityInventory

class RangePopupDismissListener(
    val kind: Int,
    val activity: ActivityInventory) : Runnable {

    override fun run() {
        when (kind) {
            0 -> activity.saveInventory(36, "Submit")
            1 -> {
                activity.findViewById<LinearLayout>(R.id.inv_hiddenView).clearAnimation()
                activity.findViewById<TextView>(R.id.head_more).apply {
                    tag = true
                    isEnabled = true
                }
            }
            2 -> activity.findViewById<TextView>(R.id.head_more).isEnabled = false
            else -> {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive)activity.toggleKeyboard()
            }
        }
    }
}
