/*
 * onPositive resets ignoreMode to 0 and, 400 ms later on a Timer thread, posts RetailsRunnable
 * action 4 to the UI thread. onNegative posts RetailsTaskRunnable action 1 only when needRefresh
 * is false and the wholesale view pager shows page index 1.
 */
package app.wholesale

import app.callback.BaseFragment.ActionCallback
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.views.NoScrollViewPager
import java.util.Timer
import java.util.TimerTask

class RetailsTabListener(val fragment: FragmentRetails) : ActionCallback {

    override fun onPositive() {
        fragment.ignoreMode = 0
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling the timer inside its own task ends its background thread after this
                // one run.
                timer.cancel()
                // RetailsDelayTask is run directly on the timer thread rather than scheduled; its
                // run switches to the UI thread itself.
                RetailsDelayTask(fragment).run()
            }
        }, 400L)
    }

    override fun onNegative() {
        if (!fragment.needRefresh) {
            val activity = fragment.activity!! // ActivitySale or the cloud counter ActivityWholeYcSale: both show activity_wholesale
            if (activity.findViewById<NoScrollViewPager>(id.wholeSale_vp).currentItem == 1) {
                fragment.activity!!.runOnUiThread(RetailsTaskRunnable(fragment, 1))
            }
        }
    }

    class RetailsDelayTask(val fragment: FragmentRetails) : TimerTask() {
        override fun run() {
            fragment.activity!!.runOnUiThread(RetailsRunnable(fragment, 4))
        }

        companion object {
            const val flag = 0
        }
    }
}
