/*
 * Relays dialog and keyboard events to ActivitySaleMoneys: showing the keyboard hides
 * sale_money_sure, and hiding it queues handler message 1 after 200 ms. Confirm sends to the
 * activity's bluetoothDevice using DeviceConfig.deviceMode.
 */
package app.sale.listeners

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.util.DeviceConfig
import app.util.BrandRefreshListener as ImageResults
import app.util.TipDialogs
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleMoneys

class SaleMoneysListener(
    val activity: ActivitySaleMoneys
) :TipDialogs.TipDialogListener, ImageResults.ImageResultListener {

    override fun onKeyboardHide() {
        activity.handler.sendEmptyMessageDelayed(1, 200)
    }

    override fun onConfirm() {
        activity.sendToDevice(DeviceConfig.deviceMode, activity.bluetoothDevice)
    }

    override fun onKeyboardShow() {
        activity.findViewById<TextView>(R.id.sale_money_sure).visibility = View.GONE
    }

    override fun cancel() {
        activity.run {
            // The broadcast is sent before onBackPressed, while this activity is still running.
            sendBroadcast(Intent("refeshSaleMoney"))
            onBackPressed()
        }
    }


}
