/*
 * Handles the print confirmation and item taps on the whole-in-store details screen. Confirming
 * starts Bluetooth printing against the saved printer, unless the default mode is 0, in which case
 * it posts message 1 to the activity's handler.
 */
package app.listeners

import android.content.Intent
import app.adapter3.GoodsAdapter2
import app.labelprint.PairedDeviceStore
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails
import app.util.AppPrefs
import app.util.TipDialogs

class PrinterCallback(private val activity: ActivityWholeInStoreDetails) :
        TipDialogs.TipDialogListener, GoodsAdapter2.GoodsItemListener {
    override fun onItemClick(position: Int) {
        val intent = Intent(activity.context, ActivityGoodsDetails::class.java)
        // Opens the details for the tapped row; the position must fall within the adapter's items.
        intent.putExtra("data", activity.adapter!!.items[position])
        activity.startActivity(intent)
    }

    override fun onConfirm() {
        if (AppPrefs.getDefaultMode(activity.context) != 0) {
            // 蓝牙打印
            val address = AppPrefs.getPrintAddress(activity.context)
            // An empty saved address means no default printer is set, so the user is offered the
            // setup screen instead.
            if (address == "") {
                TipDialogs.showCustomConfirm(activity.context,
                        "还没设置默认打印机，是否前去设置？", "取消",
                        WholeInStorePrintSetupListener(activity))
            } else {
                // The saved address is matched against the currently paired devices. The first
                // match is stored on the activity before print data is fetched; if none matches,
                // reconfiguration is offered.
                val device = PairedDeviceStore.getPairedDevices().firstOrNull {
                    it.address == address
                }
                activity.bluetoothDevice = device
                if (activity.bluetoothDevice != null) {
                    activity.fetchPrintData()
                } else {
                    TipDialogs.showCustomConfirm(activity.context,
                            "匹配设备出现异常，是否前往重新设置?", "取消",
                            WholeInStorePrintConfigListener(activity))
                }
            }
        } else {
            activity.handler.sendEmptyMessage(1)
        }
    }

    override fun cancel() {
    }
}
