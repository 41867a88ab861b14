/*
 * Runs one of two UI steps on AtyInventoryManager. Mode 0 shows the invM_hiddenView panel and
 * disables the head_moreImg2 button, and any other mode only disables that button.
 */
package app.inventory.listeners

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager

class InventoryManagerRunnable(val manager: AtyInventoryManager, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                manager.findViewById<LinearLayout>(R.id.invM_hiddenView).visibility = View.VISIBLE
                manager.findViewById<AppCompatImageView>(R.id.head_moreImg2).isEnabled = false
            }
            else -> {
                manager.findViewById<AppCompatImageView>(R.id.head_moreImg2).isEnabled = false
            }
        }
    }
}
