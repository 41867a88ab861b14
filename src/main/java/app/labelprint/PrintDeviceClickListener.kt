/*
 * Handles the printer setting screen's buttons. Action 0 connects the device at selectedIndex
 * using the stored request code, or shows a toast when selectedIndex is below 0. Action 1 sets
 * brand 1. Any other action saves the selected device's address as printAddr in the "yunsung"
 * shared preferences, shows a result toast and goes back.
 */
package app.labelprint

import android.content.Context
import android.view.View
import android.widget.Toast
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import app.util.AppPrefs
import app.util.ToastUtils

class PrintDeviceClickListener(
    private val activity: ActivityPrintSetting,
    private val action: Int // 0: Connect selected device, 1: Brand Selection, else: Save selected printer
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                val requestCode = AppPrefs.requestCode
                if (activity.selectedIndex >= 0) {
                    val device = activity.adapter!!.devices[activity.selectedIndex]
                    activity.connectDevice(requestCode, device)
                } else {
                    Toast.makeText(activity, "还未选择打印设备", Toast.LENGTH_SHORT).show()
                }
            }
            1 -> activity.setPrinterBrand(1)
            else -> {
                // Needs selectedIndex to point at a device in the list; unlike action 0, this
                // branch does not test it first.
                val address = activity.adapter!!.devices[activity.selectedIndex].address
                val context: Context = activity.context
                context.getSharedPreferences("yunsung", Context.MODE_PRIVATE).edit()
                    .putString("printAddr", address).apply()
                ToastUtils.showResultToast(activity.context, 10, 1, "打印机设置成功")
                activity.onBackPressed()
            }
        }
    }
}
