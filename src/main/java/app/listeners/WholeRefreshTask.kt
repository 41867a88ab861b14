/*
 * Each run posts WholeFragmentRunnable(fragment, 1) to the UI thread, because TimerTask runs on
 * the Timer's own thread.
 */
package app.listeners

import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import java.util.TimerTask

class WholeRefreshTask(private val fragment: FragmentYcWhole): TimerTask() {

    override fun run() {
        fragment.activity!!.runOnUiThread(WholeFragmentRunnable(fragment, 1))
    }

    companion object {
        const val initialDelay = 0
    }
}
