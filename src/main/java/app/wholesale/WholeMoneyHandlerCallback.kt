/*
 * Handles Handler messages for the wholesale payment screen, with the index given at construction
 * choosing the behavior. Index 0 reacts to the message codes. Any other index asks the user to
 * bring a Bluetooth printer nearer or switch it on, then retry.
 */
package app.wholesale

import android.content.Intent
import android.os.Handler
import android.os.Message
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import app.util.TipDialogs

class WholeMoneyHandlerCallback(
    val context: ActivityWholeMoney,
    val index: Int
) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (index) {
            0 -> {
                when (msg.what) {
                    // Message 1 asks whether to go and set a default print template, because none
                    // is set.
                    1 -> {
                        TipDialogs.showCustomConfirm(context.getContext(),
                            "还没设置默认打印模板，是否去设置？", "取消打印",
                            WholeMoneyFinishCallback(context)
                        )
                    }
                    2 -> {
                        // Message 2 broadcasts "wholeBrocast" with type 2 and then leaves the
                        // screen through back navigation. Other codes do nothing.
                        val intent = Intent("wholeBrocast").apply {
                            putExtra("type", 2)
                        }
                        context.sendBroadcast(intent)
                        context.onBackPressed()
                    }
                }
                // Both branches return false, so the Handler still runs its own handleMessage
                // afterwards.
                return false
            }
            else -> {
                TipDialogs.showCustomConfirm(context.getContext(),
                    "请靠近或打开蓝牙打印机，再重试", "取消",
                    WholeMoneyBroadcastCallback(context)
                )
                return false
            }
        }
    }
}
