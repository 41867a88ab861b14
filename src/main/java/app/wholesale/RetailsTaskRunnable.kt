/*
 * Performs one search-related UI step on the retail fragment, chosen by kind. It can show the
 * keyboard for the search field, reset the search field and open the search panel in place of the
 * add view, hide the page keyboard, or select the quantity field and show its keyboard.
 */
package app.wholesale

import android.os.Build
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import org.xutils.db.table.AppHelpers

// 任务列表
class RetailsTaskRunnable(val fragment: FragmentRetails, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                AppHelpers.showSoftInput(fragment.requireView().findViewById<EditText>(R.id.item_search_et), fragment.context!!)
            }
            1 -> {
                // On API 24 and above the existing search text is selected and focused, so new
                // typing replaces it. Older versions clear the text instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fragment.requireView().findViewById<EditText>(R.id.item_search_et).selectAll()
                    fragment.requireView().findViewById<EditText>(R.id.item_search_et).requestFocus()
                    fragment.requireView().findViewById<EditText>(R.id.item_search_et).setSelectAllOnFocus(true)
                } else {
                    fragment.requireView().findViewById<EditText>(R.id.item_search_et).setText("")
                }
                // Hides the add view and shows the search panel, the reverse of kind 4 in
                // RetailsRunnable.
                fragment.requireView().findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.GONE
                fragment.requireView().findViewById<RelativeLayout>(R.id.saleG_sView).visibility = View.VISIBLE
            }
            2 -> {
                AppHelpers.hidePageSoftInput(fragment.activity!!)
            }
            else -> {
                // Any kind of 3 or above selects all of numEdit first, so typing replaces the
                // whole quantity. numEdit must be non-null.
                fragment.numEdit!!.selectAll()
                AppHelpers.showSoftInput(fragment.numEdit!!, fragment.context!!)
            }
        }
    }
}
