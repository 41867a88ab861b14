/*
 * Runnable used both on a worker thread and on the UI thread for the test print. Code 0 reads the
 * saved host:port for the current account, sends a test print there and posts UiTask 11 to the UI
 * thread; any exception instead posts this class with code 1, which shows a failure toast.
 */
package app.listeners2

import android.widget.Toast
import app.runners.UiTask
import cn.nornefen.yunsung.activity.my.ActivityPrintSetting
import app.image.ImageLoader
import app.util.AppPrefs
import app.util.AppState

class PrintTestTask(private val activity: ActivityPrintSetting, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                try {
                    val ipAndPort = AppPrefs.getIpAndPort(activity.getContext(), AppState.currentUser!!.account!!)
                    // Expects host:port, so printer:9100 gives host printer and port 9100; a value
                    // without a colon fails at s[1] and takes the failure path.
                    val s = ipAndPort.split(":")
                    // The first argument is the company id followed by :0, so company 5 gives 5:0.
                    ImageLoader.sendTestPrint(activity.getContext(), String.format("%d:0", AppState.currentUser!!.company), s[1].toInt(), s[0])
                    activity.runOnUiThread(UiTask(11, activity))
                } catch (e: Exception) {
                    activity.runOnUiThread(PrintTestTask(activity, 1))
                }
            }
            // 测试打印失败
            else -> Toast.makeText(activity.getContext(), "测试打印失败", Toast.LENGTH_SHORT).show()
        }
    }
}
