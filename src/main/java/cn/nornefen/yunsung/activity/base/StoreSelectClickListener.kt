/*
 * Handles the store picker's two buttons. Action 0 sets counter to 0 and reloads the stores, and
 * any other action clears the search box.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class StoreSelectClickListener(private val owner: ActivitySelectStore, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> owner.run {
                owner.counter = 0
                owner.loadStores(false, false, true)
            }

            else -> owner.run {
                findViewById<EditText>(R.id.item_search_et).setText("")
            }
        }
    }
}
