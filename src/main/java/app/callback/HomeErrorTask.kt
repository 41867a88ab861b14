/*
 * Runs on the UI thread and closes the loading dialog; actions 0 to 2 also report a download
 * failure, and any other action, such as 3, only dismisses.
 */
package app.callback

import cn.nornefen.yunsung.activity.ActivityHome

class HomeErrorTask(private val home: ActivityHome, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0, 1, 2 -> {
                home.onDownloadFailed("下载失败!", false)
                home.dismissLoadingDialog()
            }
            else -> {
                home.dismissLoadingDialog()
            }
        }
    }
}
