package rebuild

import app.wholesale.listener.ActivityTaskRunnable
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import java.util.TimerTask

/**
 * Scheduled when the number dialog of ActivityWholeSaleReBuild closes. The timer thread must not
 * touch views, so ActivityTaskRunnable mode 1 (hide the soft keyboard) is posted to the UI thread.
 */
class KeyboardHideTask(private val activity: ActivityWholeSaleReBuild) : TimerTask() {
    override fun run() = activity.runOnUiThread(ActivityTaskRunnable(activity, 1))
}
