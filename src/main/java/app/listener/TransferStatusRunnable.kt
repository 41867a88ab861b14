/*
 * Runs UI work for the transfer activity, chosen by actionId. A value of 0 shows the print error
 * toast, and any other value hides the header panel and re-enables the more button.
 */
package app.listener

import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager

import app.util.ToastUtils

/**
 * 调拨页面状态相关 UI 回调 Runnable，按 actionId 分派动作
 */
class TransferStatusRunnable(val thiz: ActivityTransferManager, val actionId: Int) : Runnable {
    override fun run() {
        when (actionId) {
            0 -> { // 打印失败
                ToastUtils.showResultToast(thiz.getContext(), 10, 0, "打印未知错误，请稍后再试")
            }
            else -> { // 隐藏头部面板并恢复更多按钮
                // Undoes TransferSubmitRunnable branch 2, which shows this panel and dims and
                // disables the button.
                thiz.findViewById<RelativeLayout>(id.im_h_view).visibility = View.GONE
                thiz.findViewById<AppCompatImageView>(id.inStore_more).alpha = 1f
                thiz.findViewById<AppCompatImageView>(id.inStore_more).isEnabled = true
            }
        }
    }
}
