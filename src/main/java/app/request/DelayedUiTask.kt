/*
 * Runs on a Timer thread and posts an ActivityUiTask, built with 8 and the activity, to the
 * activity's UI thread.
 */
package app.request

import app.callback.ActivityUiTask
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import java.util.TimerTask

/**
 * 延时执行UI任务
 */
class DelayedUiTask(
    private val activity: ActivityAddGoods
) : TimerTask() {

    override fun run() {
        activity.runOnUiThread(
            ActivityUiTask(
                8,
                activity
            )
        )
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
