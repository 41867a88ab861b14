/*
 * Timer task that, each time it fires, posts a `RetailsRunnable` with code 1 onto the fragment's
 * activity UI thread.
 */
package app.listeners

import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import java.util.TimerTask

class RetailRefreshTask(private val fragment: FragmentYcRetails) : TimerTask() {

    override fun run() {
        // If the fragment is detached the activity is null and `!!` throws inside the timer
        // thread.
        val activity = fragment.activity
        activity!!.runOnUiThread(RetailsRunnable(fragment, DEFAULT_CODE + 1))
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
