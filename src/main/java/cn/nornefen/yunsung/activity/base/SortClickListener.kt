/*
 * Mode 0 opens the sort editor, passing the sort type as "t" and adding the activity's topSort as
 * "top" only when the type is not "TopSort"; any other mode reloads the sort list.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class SortClickListener(
    private val sortActivity: ActivitySelectSort,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val intent2 = Intent(sortActivity.context, ActivitySortEdit::class.java)
                intent2.putExtra("t", sortActivity.sortType)
                if (sortActivity.sortType != "TopSort")
                    intent2.putExtra("top", sortActivity.topSort)
                sortActivity.startActivity(intent2)
            }

            else -> sortActivity.loadSortList()
        }
    }
}
