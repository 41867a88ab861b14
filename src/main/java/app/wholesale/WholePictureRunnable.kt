/*
 * Switches ActivityWholePictureSelect between two view states and touches views, so it must run on
 * the UI thread. Action 0 disables the confirm button, shows ps_h_view, and dims head_moreImg2 to
 * half alpha while disabling it. Any other action only makes the confirm button visible.
 */
package app.wholesale

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect

class WholePictureRunnable(val activity : ActivityWholePictureSelect, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // The else branch sets only visibility and does not restore isEnabled.
                activity.findViewById<TextView>(id.select_goods_sure).isEnabled = false
                activity.findViewById<RelativeLayout>(id.ps_h_view).visibility = View.VISIBLE
                activity.findViewById<AppCompatImageView>(id.head_moreImg2).alpha = 0.5f
                activity.findViewById<AppCompatImageView>(id.head_moreImg2).isEnabled = false
            }
            else -> activity.findViewById<TextView>(id.select_goods_sure).visibility = View.VISIBLE
        }
    }
}
