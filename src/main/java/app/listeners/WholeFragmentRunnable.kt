package app.listeners

import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import org.xutils.db.table.a_2

/**
 * Action 0 uses the search field, which needs the fragment's view, or requireView throws. Other
 * actions need numEdit to be non-null when this runs.
 */
class WholeFragmentRunnable(private val fragment: FragmentYcWhole, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> a_2.T0(fragment.requireView().findViewById<EditText>(R.id.item_search_et),
                fragment.requireContext())
            else -> a_2.T0(fragment.numEdit!!, fragment.requireActivity())
        }
    }
}
