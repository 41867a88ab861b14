/*
 * Timer task that, on each run, posts WholeUiRunnable with action 2 to the owner fragment's
 * activity UI thread.
 */
package app.wholesale

import java.util.TimerTask

class FragmentRefreshTask(private val owner: WholesaleFragment) : TimerTask() {


    companion object {
        const val delay: Int = 0
    }

    override fun run() {
        owner.getActivity()!!.runOnUiThread(WholeUiRunnable(
            owner,
            2
        ))
    }
}
