/*
 * Maps a click on the size group manager screen to one action picked by the code fixed at
 * construction: 0 goes back, 1 opens the editor, 2 filters by the search box text, and any other
 * code clears the search.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R

class SizeGroupManagerClickListener(private val activity: ActivitySizeGroupManager, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action) {
            0 -> activity.onBackPressed()
            // The editor's result comes back under request code 111.
            1 -> activity.startActivityForResult(Intent(activity.context, ActivitySizeGroupEdit::class.java), 111)
            2 -> activity.filterSizeGroups(activity.findViewById<EditText>(R.id.item_search_et).text.toString())
            else -> {
                // Clearing the box first keeps it in step with the unfiltered list that follows.
                activity.findViewById<EditText>(R.id.item_search_et).setText("")
                activity.loadSizeGroups(false, false)
            }
        }
    }
}
