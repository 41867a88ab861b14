/*
 * Opens the per-store statistics screen when a statistics row is clicked, passing that row's model
 * together with the activity's statMode and selectedGroup as extras.
 */
package app.listeners

import cn.nornefen.yunsung.activity.adapter.StatisticsAdapter
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatistics
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatisticsStore
import android.content.Intent

class WholeStatisticsItemListener(private val activity: ActivityWholeStatistics) : StatisticsAdapter.StatisticsClickListener {
    override fun onStatisticsClick(position: Int) {
        // position indexes the adapter's list directly, so it must be in range and statAdapter
        // must be set.
        val model = activity.statAdapter!!.list[position]
        val intent = Intent(activity.getContext(), ActivityWholeStatisticsStore::class.java)
        intent.putExtra("state", activity.statMode)
        intent.putExtra("group", activity.selectedGroup as java.io.Serializable?)
        intent.putExtra("data", model)
        activity.startActivity(intent)
    }
}
