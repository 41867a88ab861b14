/*
 * A UI-thread task for the retail fragment, where kind picks a single step. Kind 0 hides the
 * inStoreAdd_addView layout. Kind 1 hides the soft keyboard for the host activity. Any other kind
 * selects the search text and opens the keyboard on it.
 */
package app.listeners

import android.view.View
import android.widget.LinearLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import org.xutils.db.table.InputUtils

class RetailsRunnable(private val fragment: FragmentYcRetails, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                fragment.requireView().findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.GONE
            }
            1 -> {
                InputUtils.hideSoftInput(fragment.activity!!)
            }
            else -> {
                with(fragment) {
                    // Selecting all text first means the next typed characters replace the
                    // previous search instead of appending to it.
                    searchEdit!!.selectAll()
                    InputUtils.showSoftInput(searchEdit!!, context!!)
                }
            }
        }
    }
}
