package app.instore.handlers

import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import java.util.TimerTask

/**
 * Runs 400 ms after the cost dialog opens: focuses its field and shows the keyboard on the UI thread.
 */
class PriceInputTask(private val activity: ActivityInStoreAdd) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(InStoreActionRunnable(activity, 4))
    }
}
