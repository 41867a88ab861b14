/*
 * Handles clicks on the whole-statistics screen according to a fixed action code. Code 0 goes
 * back. Code 1 shows the group popup, fetching the group list first if it is missing. Any other
 * code closes the filter popup, resets statMode to 0 and reloads the statistics.
 */
package app.listeners

import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatistics
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState

class StatisticsClickListener private constructor(private val action:Int, private val activity:ActivityWholeStatistics):View.OnClickListener{
    constructor(statistics:ActivityWholeStatistics,action:Int):this(action,statistics)
    override fun onClick(v: View?) {
        when(action){
            0->activity.onBackPressed()
            1->{
                // A null groupList triggers a company-scoped request whose reply goes to
                // WholeStatisticsGroupCallback. Once the list is set, later clicks open the popup
                // directly.
                if (activity.groupList == null) {
                    activity.showLoadingDialog()

                    val params = RequestParams(AppState.yshoworderSettingComgroupUrl)
                    params.addBodyParameter("company", AppState.currentUser!!.company.toString())
                    x.http().post(params, WholeStatisticsGroupCallback(activity))
                } else {
                    activity.showGroupPopup()
                }
            }
            else -> {
                activity.filterPopup!!.dismiss()
                activity.statMode = 0
                activity.updateStateText()
                activity.loadStatistics(false)
            }
        }
    }
}
