/*
 * Runs the print step for ActivityWholeMoney: index 0 sends the job, and any other index shows an
 * error toast. After a send attempt, success and failure both broadcast wholeBrocast with type 2
 * and close the screen. They differ only in the task queued on the UI thread: UiTask(20) on
 * success, and on failure a new MoneyPrintTask with index 1, which shows the toast.
 */
package app.wholesale

import android.content.Intent
import app.runners.UiTask
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import app.image.ImageLoader
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils

class MoneyPrintTask(private val activity: ActivityWholeMoney, private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                try {
                    // stored printer address in the form host:port
                    val split = AppPrefs.getIpAndPort(activity.context, AppState.currentUser!!.account!!).split(":")
                    // The payload puts company and htmlIndex around a fixed 1, so company 12 with
                    // htmlIndex 5 gives "12:1:5".
                    ImageLoader.send(activity.context,
                            String.format("%d:1:%d", AppState.currentUser!!.company, activity.htmlIndex),
                            split[1].toInt(), split[0])
                    activity.runOnUiThread(UiTask(20, activity))
                    activity.sendBroadcast(Intent("wholeBrocast").putExtra("type", 2))
                    activity.onBackPressed()
                } catch (e: Exception) {
                    // Any exception, such as a null user or a port that is not a number, re-posts
                    // this class with index 1 so the toast appears on the UI thread.
                    activity.runOnUiThread(MoneyPrintTask(activity, 1))
                    activity.sendBroadcast(Intent("wholeBrocast").putExtra("type", 2))
                    activity.onBackPressed()
                }
            }
            else -> {
                ToastUtils.showResultToast(activity.context, 10, 0, "打印未知错误，请稍后再试")
            }
        }
    }
}
