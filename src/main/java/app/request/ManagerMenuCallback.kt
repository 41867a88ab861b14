/*
 * Hides the floating menu button while the soft keyboard is showing. Once the keyboard hides, and
 * only if the float-button preference is on, it schedules a UI task 400 ms later. Each hide
 * creates its own Timer, which runs MenuDelayTask once and then cancels itself so its thread ends.
 */
package app.request

import android.view.View

import app.callback.ActivityUiTask
import app.util.AppPrefs
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager
import cn.nornefen.yunsung.views.DragFloatActionButton

import java.util.Timer
import java.util.TimerTask

class ManagerMenuCallback(val manager: ActivityGoodsManager) : ActivityBase3.SoftKeyBoardListener {
    override fun onKeyboardShow() {
        val menu = manager.findViewById<DragFloatActionButton>(R.id.home_menu_dr)
        menu.visibility = View.GONE
    }

    override fun onKeyboardHide() {
        if (!AppPrefs.isFloatButtonShown(manager.context)) return
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                MenuDelayTask(manager).run()
                timer.cancel()
            }
        }, 400)
    }

    /**
     * Runs on the timer thread, so it passes ActivityUiTask code 9 to runOnUiThread instead of
     * touching views directly.
     */
    class MenuDelayTask(val manager: ActivityGoodsManager) : TimerTask() {
        companion object { val ZERO = 0 }
        override fun run() {
            manager.runOnUiThread(ActivityUiTask(9, manager))
        }
    }
}
