/*
 * Routes the printer setting screen's buttons: action 0 goes back, action 1 sets brand 0, and any
 * other action opens the system Bluetooth settings screen.
 */
package app.labelprint

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting

class PrintSettingClickListener(
    private val activity: ActivityPrintSetting,
    private val action: Int // 0: Back, 1: Brand Selection, else: Bluetooth Settings
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> activity.onBackPressed()
            1 -> activity.setPrinterBrand(0)
            else -> activity.startActivity(Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS))
        }
    }
}
