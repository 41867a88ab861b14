/*
 * Runnable that makes views of AtyInventoryScaleSelectScaleTwo visible: action 0 shows the confirm
 * text view, and any other action shows the key view row and the list. It changes view visibility,
 * so it has to run on the UI thread.
 */
package app.inventory.listeners

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo

class ScaleSelectRunnable(private val activity: AtyInventoryScaleSelectScaleTwo, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> activity.apply { findViewById<TextView>(R.id.inv_select_sure).visibility = View.VISIBLE }
            else -> {
                activity.apply {
                    findViewById<LinearLayout>(R.id.inv_select_keyView).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.inv_select_rv).visibility = View.VISIBLE
                }
            }
        }
    }
}
