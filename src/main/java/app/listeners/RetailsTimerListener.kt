/*
 * Responds to a fragment action dialog. Positive starts a Timer that, after 400 ms, runs
 * RetailsTimerTask, which posts RetailsTask with kind 2 to the UI thread. Negative posts
 * RetailsRunnable kind 0 straight away.
 */
package app.listeners

import app.callback.BaseFragment
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import java.util.Timer
import java.util.TimerTask

class RetailsTimerListener(private val fragment: FragmentYcRetails) : BaseFragment.ActionCallback {
    override fun onPositive() {
        fragment.run {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // This calls run directly, so the task's body executes on the timer's own
                    // background thread.
                    RetailsTimerTask(fragment).run()
                    // Cancelling inside its own task makes each Timer fire once and lets its
                    // thread end.
                    timer.cancel()
                }
            }, 400)
        }
    }

    override fun onNegative() {
        fragment.run {
            activity!!.runOnUiThread(RetailsRunnable(fragment, 0))
        }
    }

    class RetailsTimerTask(private val retails: FragmentYcRetails) : TimerTask() {
        override fun run() {
            retails.run {
                // UI work is passed to runOnUiThread because this runs on the timer thread.
                // activity!! needs the fragment to still be attached after the delay.
                activity!!.runOnUiThread(RetailsTask(retails, 2))
            }
        }

        companion object  {
            const val marker = 0
        }
    }
}
