/*
 * A Handler callback whose kind fixes the reaction. Kind 0 acts only on what == 1, asking whether
 * to set a default print template, with WholeMoneyCallback handling the answer. Any other kind
 * always asks to bring the Bluetooth printer near and retry, and MoneyCashierListener handles the
 * answer.
 */
package app.listeners

import android.os.Handler
import android.os.Message
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney
import app.util.TipDialogs

class MoneyMessageCallback(private val activity: ActivityYcWholeMoney, private val kind: Int) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        when (kind) {
            0 -> {
                if (msg.what == 1) {
                    TipDialogs.showCustomConfirm(activity.context, "还没设置默认打印模板，是否去设置？", "取消打印", WholeMoneyCallback(activity))
                }
                // Returning false lets the Handler's own handleMessage still run after this
                // callback.
                return false
            }
            else -> {
                TipDialogs.showCustomConfirm(activity.context, "请靠近或打开蓝牙打印机，再重试", "取消", MoneyCashierListener(activity))
                return false
            }
        }
    }
}
