/*
 * Reacts to each change in the search text on the selection screen. It first runs TaskRunnable 6
 * with the text, then chooses an adapter pageType and a list path and requests that list. With an
 * inventory set, any text resets only commOffset and searches goods.
 */
package app.inventory.listeners

import android.text.Editable
import android.text.TextWatcher

import app.listener3.TaskRunnable
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo

class ScaleSelectSearchWatcher(private val activity: AtyInventoryScaleSelectScaleTwo) :
    TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.runOnUiThread(TaskRunnable(6, activity, s))
        var path: String
        if (s == null || s.isEmpty()) {
            // Clearing the text with no inventory resets the six filter offsets but not
            // commOffset, and reloads the saved selection before asking for goods.
            if (activity.inventory == null) {
                activity.yearOffset = 0
                activity.seasonOffset = 0
                activity.brandOffset = 0
                activity.topOffset = 0
                activity.secOffset = 0
                activity.subOffset = 0
                activity.adapter!!.pageType = 34
                activity.loadSelectedData(false)
                path = "comm"
            } else {
                activity.commOffset = 0
                activity.adapter!!.pageType = 35
                path = "comm"
            }
        } else {
            if (activity.inventory == null) {
                // Search within the list of the current key mode
                val adapter = activity.adapter!!
                // keyMode picks the list to search. For example, keyMode 84 sets pageType 84 and
                // requests path ss, and any value outside 82 to 87 falls back to comm.
                adapter.pageType = activity.keyMode
                when (adapter.pageType) {
                    82 -> path = "year"
                    83 -> path = "brd"
                    84 -> path = "ss"
                    85 -> path = "top"
                    86 -> path = "sec"
                    87 -> path = "sub"
                    else -> path = "comm"
                }
            } else {
                activity.commOffset = 0
                activity.adapter!!.pageType = 35
                path = "comm"
            }
        }
        activity.requestSelectList(path)
    }
}
