/*
 * Runs a UI change on ActivityWholePictureSelect, chosen by action. Action 0 hides the ps_h_view
 * panel and makes head_moreImg2 fully opaque and enabled, and also enables select_goods_sure. Any
 * other value only hides select_goods_sure. PictureSelectListener posts it to the UI thread when
 * the keyboard shows.
 */
package app.wholesale

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect

class PictureSelectUiTask(private val activity: ActivityWholePictureSelect, private val action: Int) : Runnable {

    override fun run() {
        if (action == 0) {
            activity.findViewById<RelativeLayout>(R.id.ps_h_view).visibility = View.GONE
            activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).alpha = 1.0f
            activity.findViewById<AppCompatImageView>(R.id.head_moreImg2).isEnabled = true
            activity.findViewById<TextView>(R.id.select_goods_sure).isEnabled = true
        } else {
            activity.findViewById<TextView>(R.id.select_goods_sure).visibility = View.GONE
        }
    }
}
