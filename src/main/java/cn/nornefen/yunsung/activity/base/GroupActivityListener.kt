/*
 * Reacts to the soft keyboard on the group screen. Showing the keyboard hides the floating menu
 * button. Hiding it schedules a UI refresh 400 ms later, but only when the float-button preference
 * is on. One Timer field holds the pending schedule, and each hide cancels it before starting a
 * new one.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import app.runners.UiTask
import app.util.AppPrefs
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.views.DragFloatActionButton
import java.util.Timer
import java.util.TimerTask

class GroupActivityListener(
    private val groupManager: ActivityGroupManager
) : ActivityBase3.SoftKeyBoardListener {

    private var timer: Timer? = null

    class RefreshTask(
        private val groupManager: ActivityGroupManager
    ) : TimerTask() {

        override fun run() {
            // TimerTask.run executes on the timer's own thread, so the refresh is posted to the UI
            // thread as a UiTask.
            groupManager.runOnUiThread(UiTask(4, groupManager))
        }
    }

    override fun onKeyboardHide() {
        if (!AppPrefs.isFloatButtonShown(groupManager.context))
            return

        // Cancelling the earlier timer turns quick repeated hides into a single refresh.
        timer?.cancel()
        timer = Timer(true).also { t ->
            t.schedule(object : TimerTask() {
                override fun run() {
                    RefreshTask(groupManager).run()
                    // The timer cancels itself after its one run, so its daemon thread ends.
                    t.cancel()
                }
            }, 400L)
        }
    }

    override fun onKeyboardShow() {
        (groupManager.findCachedViewById(R.id.home_menu_dr) as DragFloatActionButton).visibility = View.GONE
    }
}
