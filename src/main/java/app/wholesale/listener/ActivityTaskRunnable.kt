package app.wholesale.listener

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import org.xutils.db.table.AppHelpers

class ActivityTaskRunnable(
    private val activity: ActivityWholeSaleReBuild,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Mode 0 hides the type and bottom bars. Unless a dialog is showing, it also shows the
        // search view and reloads results from counter 0. Every other mode goes to AppHelpers.hidePageSoftInput.
        when (mode) {
            0x0->{
                (activity.findCachedViewById(R.id.fragmentWhole_typeView) as LinearLayout).visibility = View.GONE
                (activity.findCachedViewById(R.id.fragmentWhole_bottomView) as LinearLayout).visibility = View.GONE
                if (!activity!!.dialogShowing) {
                    (activity.findCachedViewById(R.id.fragmentWhole_search_View) as RelativeLayout).visibility = View.VISIBLE
                    activity.counter = 0
                    ActivityWholeSaleReBuild.loadSearchResults(activity)
                }
            }
            else->{
                AppHelpers.hidePageSoftInput(activity)
            }
        }
    }
}
