/*
 * Handles print-setting actions: 0 runs the permission check, 1 saves printType and goes back with
 * result 1, and other codes close the printer popup and select type 1, the Bluetooth choice.
 */
package app.listeners2

import android.view.View
import cn.nornefen.yunsung.activity.my.ActivityPrintSetting
import app.util.AppState
import unnamed.CommonUtils

class PrintSettingActionListener(private val activity: ActivityPrintSetting, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(activity) {
            when (action) {
                0 -> ActivityPrintSetting.runCheckPermission(this)
                // 保存
                1 -> {
                    val context = getContext()
                    val account = CommonUtils.getAccountName(AppState.currentUser)
                    // The key is printType followed by the account name, so each account keeps its
                    // own saved type.
                    context.getSharedPreferences("yunsung", 0).edit().putInt("printType" + account, printType).apply()
                    setResult(1)
                    onBackPressed()
                }
                // 蓝牙打印机
                else -> {
                    printerManager!!.dismiss()
                    setPrintType(1)
                }
            }
        }
    }
}
