/*
 * Reacts to the soft keyboard on the brand manager screen. Showing the keyboard hides the floating
 * menu button at once. Hiding it does nothing unless the float-button preference is on; if it is,
 * a task is scheduled on a shared timer that, 400 ms later, posts ActivityUiTask mode 3 to the UI
 * thread.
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

class BrandManagerListener(val manager: ActivityBrandManager) : ActivityBase3.SoftKeyBoardListener {

    /**
     * Created on the first scheduled refresh and reused for every later keyboard hide.
     */
    private val timer by lazy { Timer() }

    override fun onKeyboardHide() {
        if (!AppPrefs.isFloatButtonShown(manager.context)) {
            return
        }
        val updateTimerTask = BrandRefreshTask(manager)
        timer.schedule(updateTimerTask, 400)
    }

    override fun onKeyboardShow() {
        manager.findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.GONE
    }

    class BrandRefreshTask(val manager: ActivityBrandManager) : TimerTask() {

        companion object {
            const val ZERO = 0
        }

        override fun run() {
            manager.runOnUiThread(ActivityUiTask(3, manager))
        }
    }
}
