/*
 * Performs one UI step on the retail fragment, chosen by kind. It can hide the search panel, show
 * the keyboard for the search field, hide or show it for the price field, clear search focus, or
 * show the add view while hiding the search panel. The branches that use requireView() throw if
 * the fragment has no view at that moment.
 */
package app.wholesale

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import org.xutils.db.table.AppHelpers

/** 任务列表 */
class RetailsRunnable(val fragment: FragmentRetails, val kind: Int) : Runnable {

    override fun run() {
        when(kind) {
            0 -> {
                fragment.requireView().findViewById<RelativeLayout>(R.id.saleG_sView).visibility = View.GONE
            }
            1 -> {
                AppHelpers.showSoftInput(fragment.requireView().findViewById<EditText>(R.id.item_search_et), fragment.context!!)
            }
            2 -> {
                // priceEditText and activity must be non-null here and in the else branch, or the
                // !! throws.
                AppHelpers.hideSoftInput(fragment.priceEditText!!, fragment.activity!!)
            }
            3 -> {
                fragment.requireView().findViewById<EditText>(R.id.item_search_et).clearFocus()
            }
            // Swaps the panels: inStoreAdd_addView becomes visible and saleG_sView is hidden, the
            // reverse of kind 1 in RetailsTaskRunnable.
            4 -> {
                fragment.requireView().findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.VISIBLE
                fragment.requireView().findViewById<RelativeLayout>(R.id.saleG_sView).visibility = View.GONE
            }
            else -> {
                AppHelpers.showSoftInput(fragment.priceEditText!!, fragment.activity!!)
            }
        }
    }
}
