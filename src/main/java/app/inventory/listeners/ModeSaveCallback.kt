/*
 * Sets the visibility of views in AtyInventoryScaleSelectScale when run, chosen by kind. Kind 0
 * shows inv_select_sure, kind 1 shows the key view and the list, and any other kind hides
 * inv_select_sure. ScaleSelectListener posts kind 2 to the UI thread when the keyboard appears.
 */
package app.inventory.listeners

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale

class ModeSaveCallback(
        val scale: AtyInventoryScaleSelectScale,
        val kind: Int) : Runnable {

    override fun run() {
        when(kind){
            0->scale.findViewById<TextView>(R.id.inv_select_sure).visibility = View.VISIBLE
            1->{
                scale.findViewById<LinearLayout>(R.id.inv_select_keyView).visibility = View.VISIBLE
                scale.findViewById<RecyclerView>(R.id.inv_select_rv).visibility = View.VISIBLE
            }
            else->scale.findViewById<TextView>(R.id.inv_select_sure).visibility = View.GONE
        }
    }

}
