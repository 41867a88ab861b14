/*
 * UI-thread runnable for download states. Type 0 shows the second loading dialog. Every other type
 * shows the same download-failed toast and dismisses that dialog. ApkDownloadCallback posts it
 * with 3 when closing the input stream fails and with 4 on a network failure.
 */
package app.account

import cn.nornefen.yunsung.activity.login.ActivityLogin

class LoginFailureTask(private val activity: ActivityLogin, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                activity.showLoadingDialog2()
            }
            1 -> {
                activity.showToast("下载失败!", false)
                activity.dismissLoadingDialog2()
            }
            2 -> {
                activity.showToast("下载失败!", false)
                activity.dismissLoadingDialog2()
            }
            3 -> {
                activity.showToast("下载失败!", false)
                activity.dismissLoadingDialog2()
            }
            else -> {
                activity.showToast("下载失败!", false)
                activity.dismissLoadingDialog2()
            }
        }
    }
}
