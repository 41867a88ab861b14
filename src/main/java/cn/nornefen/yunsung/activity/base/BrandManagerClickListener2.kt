/*
 * Turns a click into one brand-list operation on the owning activity, chosen by the action code
 * fixed at construction; every code above 2 falls to the last branch, so an unknown code behaves
 * as cancel-filter.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class BrandManagerClickListener2(private val activity: ActivityBrandManager, private val action: Int) : View.OnClickListener {
    // action: 0 add   1 reload    2 filter  3 cancel-filter
    override fun onClick(view: View) {
        when(action) {
            // The editor's result comes back under request code 111.
            0 -> activity.startActivityForResult(Intent(activity.context, ActivityBrandEdit::class.java), 111)
            1 -> activity.loadBrands(false, true)
            2 -> activity.filterBrands(activity.findViewById<EditText>(R.id.item_search_et).text.toString())
            else -> {
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
                activity.loadBrands(false, false)
            }
        }
    }
}
