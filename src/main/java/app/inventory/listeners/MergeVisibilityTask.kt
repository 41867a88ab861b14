/*
 * Acts on the merge screen's hidden panel and header image button. Mode 0 stops any animation on
 * the panel without changing whether it is visible, then sets the button's tag to true and enables
 * the button. Any other mode only disables the button.
 */
package app.inventory.listeners

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge

class MergeVisibilityTask(
    private val activity: AtyInventoryMerge,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                activity.findViewById<LinearLayout>(R.id.invM_hiddenView).apply {
                    clearAnimation()
                }
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).apply {
                    tag = true
                    isEnabled = true
                }
            }
            else -> {
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).isEnabled = false
            }
        }
    }

}
