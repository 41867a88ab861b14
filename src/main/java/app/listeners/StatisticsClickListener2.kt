/*
 * Routes clicks on the statistics store screen by action code. 0 goes back, while 1 and any other
 * code dismiss pendingTask, set billSource to 0 or 2, refresh the header text and reload data.
 */
package app.listeners

import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatisticsStore

class StatisticsClickListener2(
    private val store: ActivityWholeStatisticsStore,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(action) {
            0 -> {
                store.onBackPressed()
            }
            1 -> {
                // pendingTask must be non-null here, or the !! throws.
                store.pendingTask!!.dismiss()
                store.billSource = 0
                store.updateHeadMoreText()
                store.loadData(false)
            }
            else -> {
                store.pendingTask!!.dismiss()
                store.billSource = 2
                store.updateHeadMoreText()
                store.loadData(false)
            }
        }
    }

}
