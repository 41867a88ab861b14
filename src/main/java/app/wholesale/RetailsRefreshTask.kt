/*
 * Timer task that posts RetailsTaskRunnable with action 2 to the UI thread of the FragmentRetails
 * activity. getActivity() must be non-null when it runs.
 */
package app.wholesale

import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import java.util.TimerTask

class RetailsRefreshTask(private val fragment: FragmentRetails) : TimerTask() {


    companion object {
        const val delay: Int = 0
    }

    override fun run() {
        fragment.getActivity()!!.runOnUiThread(
            RetailsTaskRunnable(
                fragment,
                2
            )
        )
    }
}
