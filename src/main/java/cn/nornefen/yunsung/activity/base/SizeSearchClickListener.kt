/*
 * Handles the size screen's search controls by mode. Mode 0 filters by the search text. Mode 1
 * clears the field and reloads with both flags false. Any other mode resets the manager's counter
 * to 0, then reloads with the second flag set.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class SizeSearchClickListener(
    private val sizeManager: ActivitySizeManager,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> sizeManager.filterSizes((sizeManager.findCachedViewById(R.id.item_search_et) as EditText).text.toString())

            1 -> {
                (sizeManager.findCachedViewById(R.id.item_search_et) as EditText).setText("")
                sizeManager.loadSizes(false, false)
            }

            else -> {
                sizeManager.counter = 0
                sizeManager.loadSizes(false, true)
            }
        }
    }
}
