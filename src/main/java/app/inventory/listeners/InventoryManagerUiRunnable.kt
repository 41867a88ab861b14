/*
 * Runs one of three UI updates on AtyInventoryManager, chosen by the action code. Code 0 shows the
 * network-error toast. Code 1 stops the hidden panel's animation and sets the head_moreImg2 tag to
 * true. Every other code stops the animation, hides the panel and sets the tag to false. Both
 * panel paths re-enable head_moreImg2.
 */
package app.inventory.listeners

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import app.util.ToastUtils

class InventoryManagerUiRunnable(private val manager: AtyInventoryManager, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> ToastUtils.showToast(manager.context, 2, "${manager.context.getString(R.string.netWrong)}")
            1 -> {
                // Clearing the animation first leaves the panel in the state it reached when the
                // animation ended.
                manager.findViewById<LinearLayout>(id.invM_hiddenView).clearAnimation()
                manager.findViewById<AppCompatImageView>(id.head_moreImg2).tag = true
                manager.findViewById<AppCompatImageView>(id.head_moreImg2).isEnabled = true
            }
            else -> {
                manager.findViewById<LinearLayout>(id.invM_hiddenView).clearAnimation()
                manager.findViewById<LinearLayout>(id.invM_hiddenView).visibility = View.GONE
                manager.findViewById<AppCompatImageView>(id.head_moreImg2).isEnabled = true
                manager.findViewById<AppCompatImageView>(id.head_moreImg2).tag = false
            }
        }
    }
}
