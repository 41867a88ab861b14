/*
 * Handles the statistics filter on ActivityWholeStatistics. Action 0 builds the filter popup the
 * first time from the pop_sex layout, relabels its two options and shows it over a dimmed window.
 * The first option is wired to StatisticsClickListener action 2 and the second to this class with
 * action 1. Any other action closes the popup, sets statMode to 1, updates the label and reloads
 * the statistics.
 */
package app.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatistics

class WholeStatisticsClickListener(private val activity: ActivityWholeStatistics, private val action: Int) : View.OnClickListener {

	override fun onClick(v: View) {
		when (action) {
			0 -> {
				// The popup is built once and kept on the activity, so the labels and listeners
				// are set up only on the first click.
				if (activity.filterPopup == null) {
					val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_sex, null)
					activity.filterPopup = CustomPopupWindow(activity.context, view)
					val maleTV = view.findViewById<TextView>(R.id.pop_sex_male)
					maleTV.text = "出货统计"
					val femaleTV = view.findViewById<TextView>(R.id.pop_sex_female)
					femaleTV.text = "进货统计"
					maleTV.setOnClickListener(StatisticsClickListener(activity, 2))
					femaleTV.setOnClickListener(WholeStatisticsClickListener(activity, 1))
					activity.filterPopup!!.setOnDismissListener(ActivityDismissDispatcher(activity, 29))
				}
				WindowUtil.setBackgroundAlpha(activity, 0.5f)
				activity.filterPopup!!.showAtLocation(activity.findViewById<RelativeLayout>(cn.nornefen.yunsung.R.id.main), Gravity.BOTTOM, 0, 0)
			}
			else -> {
				// filterPopup is force-unwrapped, which holds when this branch is reached from the
				// popup option wired in branch 0.
				activity.filterPopup!!.dismiss()
				activity.statMode = 1
				activity.updateStateText()
				activity.loadStatistics(false)
			}
		}
	}

}
