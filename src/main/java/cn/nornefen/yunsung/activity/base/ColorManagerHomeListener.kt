/*
 * Hides the color manager's draggable home button while the soft keyboard is open and brings it
 * back after the keyboard closes. When the keyboard hides and the float-button preference is on, a
 * task is scheduled on this listener's Timer to run 400 ms later. That task runs on the timer
 * thread and posts ActivityUiTask code 4 to the UI thread, because views may only be changed
 * there.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.views.DragFloatActionButton
import app.util.AppPrefs
import app.callback.ActivityUiTask
import java.util.Timer
import java.util.TimerTask

class ColorManagerHomeListener(private val manager: ActivityColorManager) :
    ActivityBase3.SoftKeyBoardListener {
    /**
     * A non-daemon timer owned by each listener instance; every keyboard hide adds one task to it.
     */
    private val revealTimer = Timer()

    class ColorManagerRevealTask(private val activity: ActivityColorManager) : TimerTask() {
        companion object {
            const val INITIAL_DELAY = 0
        }

        override fun run() {
            activity.runOnUiThread(ActivityUiTask(4, activity))
        }
    }

    override fun onKeyboardHide() {
        if (!AppPrefs.isFloatButtonShown(manager.context)) {
            return
        }
        revealTimer.schedule(ColorManagerRevealTask(manager), 400)
    }

    override fun onKeyboardShow() {
        val view = manager.findViewById<DragFloatActionButton>(R.id.home_menu_dr)
        view.visibility = View.GONE
    }
}
