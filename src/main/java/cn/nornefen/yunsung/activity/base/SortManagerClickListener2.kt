/*
 * Action 0 reloads the top-level sorts. Any other action hides bg1, v2 and v3 and takes the
 * level-one adapter out of edit mode, undoing what SortManagerCallback shows for a non-empty list.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R

class SortManagerClickListener2(
    val activity: ActivitySortManager,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.loadTopSorts()
            }
            else -> {
                activity.findViewById<View>(R.id.bg1).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.sortManager_v2).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.sortManager_v3).visibility = View.GONE

                // notifyDataSetChanged is needed so rows already drawn in edit mode redraw without
                // it.
                activity.levelOneAdapter!!.editMode = false
                activity.levelOneAdapter!!.notifyDataSetChanged()
            }
        }
    }
}
