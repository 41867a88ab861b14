/*
 * Shows the soft keyboard for the fragment: action 0 targets the item_search_et field, and any
 * other value targets numEdit, which must be non-null when this runs.
 */
package app.listeners

import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import org.xutils.db.table.AppHelpers

class WholeFragmentRunnable(private val fragment: FragmentYcWhole, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            // requireView throws if the fragment has no view by the time this runs.
            0 -> AppHelpers.showSoftInput(fragment.requireView().findViewById<EditText>(R.id.item_search_et),
                fragment.requireContext())
            else -> AppHelpers.showSoftInput(fragment.numEdit!!, fragment.requireActivity())
        }
    }
}
