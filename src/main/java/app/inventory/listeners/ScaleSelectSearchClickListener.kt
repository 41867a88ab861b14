/*
 * Handles the remaining clicks on the scale selection screen. Mode 0 clears the search box, and
 * modes 1 and 2 set the scale scope to 0 and 2. Modes 3, 4 and any higher value belong to the
 * year, first-level category and third-level category rows of the popup menu built in
 * ScaleSelectClickListener.
 */
package app.inventory.listeners

import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale

class ScaleSelectSearchClickListener(val activity: AtyInventoryScaleSelectScale, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
            }
            1 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                activity.setScaleScope(0)
            }
            2 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                activity.setScaleScope(2)
            }
            3 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                // These rows set keyTitleMode to 82, 85 and 87, clear the search box and dismiss
                // activity.dialog, which must already exist because the rows live inside it.
                activity.keyTitleMode = 82
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
                (activity.dialog)!!.dismiss()
            }
            4 -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                activity.keyTitleMode = 85
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
                (activity.dialog)!!.dismiss()
            }
            else -> {
                val initialPage = AtyInventoryScaleSelectScale.initialPage
                activity.keyTitleMode = 87
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
                (activity.dialog)!!.dismiss()
            }
        }
    }
}
