/*
 * Runs on the UI thread: action 0 shows the loading dialog, and every other action reports a
 * download failure and dismisses it.
 */
package app.callback

import cn.nornefen.yunsung.activity.ActivityHome

class HomeUpdateTask(private val home: ActivityHome, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> home.showLoadingDialog()
            // This branch and the else branch do the same thing, so any nonzero action ends the
            // same way.
            1, 2, 3 -> {
                home.onDownloadFailed("下载失败!", false)
                home.dismissLoadingDialog()
            }
            else -> {
                home.onDownloadFailed("下载失败!", false)
                home.dismissLoadingDialog()
            }
        }
    }
}
