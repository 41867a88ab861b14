/*
 * Shows or hides the merge screen's hidden panel along with the header image button. Mode 0 shows
 * the panel and disables the button; any other mode hides the panel and re-enables the button. It
 * touches views, so it must run on the main thread.
 */
package app.inventory.listeners

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryMerge

class MergeHiddenRunnable(
    private val activity: AtyInventoryMerge,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> { // 显示隐藏区并禁用按钮
                activity.findViewById<LinearLayout>(R.id.invM_hiddenView).visibility =
                    View.VISIBLE
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).isEnabled = false
            }
            else -> { // 收起隐藏区并恢复按钮
                // Any animation still running on the panel is cleared before it is set to GONE.
                activity.findViewById<LinearLayout>(R.id.invM_hiddenView).apply {
                    clearAnimation()
                }.visibility = View.GONE
                activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).apply {
                    isEnabled = true
                    // This sets the tag to false; MergeVisibilityTask sets it back to true.
                    tag = false
                }
            }
        }
    }

}
