/*
 * Reacts to the soft keyboard on the size group manager. Showing the keyboard hides the floating
 * menu button. Hiding it, when the float-button preference is on, posts ActivityUiTask mode 5 to
 * the UI thread after 400 ms.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import app.callback.ActivityUiTask
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.views.DragFloatActionButton
import app.util.AppPrefs
import java.util.Timer
import java.util.TimerTask

class SizeGroupActivityListener(val manager: ActivitySizeGroupManager) : ActivityBase3.SoftKeyBoardListener {

    override fun onKeyboardHide() {
        if (!AppPrefs.isFloatButtonShown(manager.context)) {
            return
        }
        // Each hide creates a new Timer. The wrapper task runs the refresh and then cancels its
        // own timer, so the timer's thread ends after that single run.
        val timer = Timer()
        val updateTimerTask = SizeGroupRefreshTask(manager)
        timer.schedule(object : TimerTask() {
            override fun run() {
                updateTimerTask.run()
                timer.cancel()
            }
        }, 400)
    }

    override fun onKeyboardShow() {
        manager.findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.GONE
    }

    class SizeGroupRefreshTask(val manager: ActivitySizeGroupManager) : TimerTask() {

        companion object {
            const val ZERO = 0
        }

        override fun run() {
            manager.runOnUiThread(ActivityUiTask(5, manager))
        }
    }
}
