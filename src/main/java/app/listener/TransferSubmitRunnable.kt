/*
 * Runs print work and UI updates for the transfer activity, chosen by actionId. Branch 0 sends the
 * pending bill to the saved printer address. Whether that succeeds or throws, it posts a toast via
 * runOnUiThread, broadcasts type 2 on "wholeBrocast" and leaves the screen, so it can run off the
 * main thread.
 */
package app.listener

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager
import cn.nornefen.yunsung.views.DragFloatActionButton

import app.image.ImageLoader
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils

/**
 * 调拨打印及相关 UI 回调 Runnable，按 actionId 分派动作
 */
class TransferSubmitRunnable(val thiz: ActivityTransferManager, val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> { // 打印，完成或失败后都发送广播并返回
                try {
                    // 保存的打印地址格式为 "ip:端口"
                    val ipArr = AppPrefs.getIpAndPort(thiz.getContext(), AppState.user!!.account!!).split(":")
                    // The payload is company and pendingBillId formatted as "company:1:billId". %d
                    // requires both to be integer types.
                    ImageLoader.send(
                            thiz.getContext(),
                            String.format("%d:1:%d", AppState.user!!.company, thiz.pendingBillId),
                            Integer.parseInt(ipArr[1]),
                            ipArr[0])
                    thiz.runOnUiThread(TransferSubmitRunnable(thiz, 1))
                    val intent = Intent("wholeBrocast")
                    intent.putExtra("type", 2)
                    thiz.sendBroadcast(intent)
                    thiz.onBackPressed()
                } catch (e: Exception) {
                    // Any exception, including a null user or account, a bad port or a send
                    // failure, shows the print error toast instead. The broadcast and exit still
                    // happen.
                    thiz.runOnUiThread(TransferStatusRunnable(thiz, 0))
                    val intent = Intent("wholeBrocast")
                    intent.putExtra("type", 2)
                    thiz.sendBroadcast(intent)
                    thiz.onBackPressed()
                }
            }
            1 -> { // 发送成功提示
                ToastUtils.showToast(thiz.getContext(), 1, "发送成功")
            }
            2 -> { // 显示头部面板并禁用更多按钮
                // Counterpart of TransferStatusRunnable's default branch.
                val findViewById: RelativeLayout = thiz.findViewById(id.im_h_view)
                findViewById.visibility = View.VISIBLE
                thiz.findViewById<AppCompatImageView>(id.inStore_more).alpha = 0.5f
                thiz.findViewById<AppCompatImageView>(id.inStore_more).isEnabled = false
            }
            else -> { // 显示悬浮菜单按钮
                // Any actionId other than 0–2 shows the floating menu button.
                val findViewById: DragFloatActionButton = thiz.findViewById(id.home_menu_dr)
                findViewById.visibility = View.VISIBLE
            }
        }
    }
}
