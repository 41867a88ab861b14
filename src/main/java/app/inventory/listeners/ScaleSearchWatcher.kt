/*
 * Re-scopes the scale selection list each time the search text changes. It sets the adapter's
 * pageType and a filter key, resets paging where needed, and always ends with
 * loadFilterOptions(key).
 */
package app.inventory.listeners

import android.text.Editable
import android.text.TextWatcher
import app.callback.ViewActionRunnable
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale

class ScaleSearchWatcher(
    val scale: AtyInventoryScaleSelectScale
) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        scale.runOnUiThread(ViewActionRunnable(4, scale, s))
        // Stays "comm" whenever inventory is set, and also when keyTitleMode matches none of 82 to
        // 87.
        var key = "comm"
        if (s.isNullOrEmpty()) {
            // Empty text with no inventory resets all six category page counters to zero, sets
            // pageType 34, and calls refreshItems(false) before the options load.
            if (scale.inventory == null) {
                scale.topPage = 0
                scale.secPage = 0
                scale.brandPage = 0
                scale.yearPage = 0
                scale.seasonPage = 0
                scale.subPage = 0
                scale.adapter!!.pageType = 34
                scale.refreshItems(false)
            } else {
                scale.commPage = 0
                scale.adapter!!.pageType = 35
            }
        } else {
            if (scale.inventory == null) {
                // For example, keyTitleMode 84 sets pageType 84 and key "ss".
                scale.adapter!!.pageType = scale.keyTitleMode
                when (scale.adapter!!.pageType) {
                    82 -> key = "year"
                    83 -> key = "brd"
                    84 -> key = "ss"
                    85 -> key = "top"
                    86 -> key = "sec"
                    87 -> key = "sub"
                }
            } else {
                scale.commPage = 0
                scale.adapter!!.pageType = 35
            }
        }
        scale.loadFilterOptions(key)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(editable: Editable?) {}
}
