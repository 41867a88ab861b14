/*
 * Reacts to each edit of the search field on the scale-three screen. It picks an adapter tab type
 * and a request tag, then reloads the data. The tags are the same ones ScaleThreeSelectionListener
 * sends to requestList.
 */
package app.inventory.listeners

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree
import app.callback.ViewActionRunnable

class SearchTextWatcher2(
    private val activity: AtyInventoryScaleSelectScaleThree
) : TextWatcher {

    override fun afterTextChanged(editable: Editable?) { }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        // Runs ViewActionRunnable with code 5 and the new text on every change, before any
        // branching.
        activity.runOnUiThread(ViewActionRunnable(5, activity, text))

        val spfATag = "comm"
        val isEmpty = TextUtils.isEmpty(text)
        var tag = spfATag
        if (isEmpty) {
            // With no inventory, clearing the text resets six filter offsets but not commOffset.
            // It then sets tab type 34, reloads through loadData(false), and returns before
            // requestList.
            if (activity.inventory == null) {
                activity.yearOffset = 0
                activity.seasonOffset = 0
                activity.brandOffset = 0
                activity.topSortOffset = 0
                activity.secSortOffset = 0
                activity.subSortOffset = 0
                activity.adapter!!.tabType = 34
                activity.loadData(false)
                return
            }
            activity.commOffset = 0
            activity.adapter!!.tabType = 35
        } else {
            if (activity.inventory == null) {
                val adapter = activity.adapter!!
                // The key type picks the tag. For example, 84 with the text "a" sets tab type 84
                // and requests "ss". Unknown types fall back to "comm". No offsets are reset in
                // this branch.
                val keyType = activity.keyType
                adapter.tabType = keyType
                tag = when (keyType) {
                    82 -> "year"
                    83 -> "brd"
                    84 -> "ss"
                    85 -> "top"
                    86 -> "sec"
                    87 -> "sub"
                    else -> spfATag
                }
            } else {
                activity.commOffset = 0
                activity.adapter!!.tabType = 35
            }
        }
        activity.requestList(tag)
    }

}
