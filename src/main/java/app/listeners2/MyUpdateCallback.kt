/*
 * Shows a short toast when AppUpdater reports that installing the update failed.
 */
package app.listeners2

import android.widget.Toast

import cn.nornefen.yunsung.activity.my.ActivityUpdate

import updater.AppUpdater

class MyUpdateCallback(private val activity: ActivityUpdate) : AppUpdater.MessageDataListener {

    override fun onInstallFailed() {
        Toast.makeText(activity, "安装失败", Toast.LENGTH_SHORT).show()
    }
}
