/*
 * Hides the supplier manager's draggable home button while the soft keyboard is up. After the
 * keyboard hides, it brings the button back only if the float-button preference is on. The reveal
 * waits 400 ms on a timer thread, then posts ActivityUiTask code 6 to the UI thread, since views
 * may only be changed there.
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

class SupplierManagerHomeListener(private val manager: ActivitySupplierManager) :
    ActivityBase3.SoftKeyBoardListener {
    private companion object {
        /**
         * Kept in the companion object, so every instance shares one timer. It is created as a
         * daemon, so it never keeps the process alive.
         */
        val revealTimer = Timer(true)
    }

    class SupplierManagerRevealTask(private val activity: ActivitySupplierManager) :
        TimerTask() {
        companion object {
            const val INITIAL_DELAY = 0
        }

        override fun run() {
            activity.runOnUiThread(ActivityUiTask(6, activity))
        }
    }

    override fun onKeyboardHide() {
        if (!AppPrefs.isFloatButtonShown(manager.context)) {
            return
        }
        revealTimer.schedule(SupplierManagerRevealTask(manager), 400)
    }

    override fun onKeyboardShow() {
        val view = manager.findViewById<DragFloatActionButton>(R.id.home_menu_dr)
        view.visibility = View.GONE
    }
}
