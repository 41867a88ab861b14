/*
 * Click handler whose constructor action picks one call on examine: 0 reloads the inventory, 1
 * submits with code 36, and any other value submits with code 35.
 */
package app.inventory.listeners

import android.view.View

import cn.nornefen.yunsung.activity.inventory.AtyInventoryExamine

class ExamineButtonListener(private val examine: AtyInventoryExamine, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 ->  {
                examine.loadInventory()
            }
            1 ->  {
                examine.submitExamine(36)
            }
            else ->  {
                examine.submitExamine(35)
            }
        }
    }
}
