/*
 * Reacts when the handler it is attached to receives a message. Type 0 shows the confirm button,
 * and any other type asks the user to bring the Bluetooth printer closer or turn it on.
 */
package app.sale.listeners

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys

import app.util.TipDialogs

class SaleMoneysHandlerCallback(
    @JvmField val moneys: ActivitySaleMoneys,
    @JvmField val type: Int
) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (type) {
            0 -> {
                moneys.findViewById<TextView>(R.id.sale_money_sure).visibility = View.VISIBLE
            }
            else -> {  // 蓝牙打印机不可用时提示
                TipDialogs.showCustomConfirm(moneys.context,
                        "请靠近或打开蓝牙打印机，再重试", "取消", SaleMoneysListener(moneys))
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false
    }

}
