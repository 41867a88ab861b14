/*
 * Handles the record details menu by the action code given at construction: reloading, showing a
 * share popup, confirming void or delete, reconnecting a Bluetooth printer, or sharing. The share
 * popup is built on first use and kept in details.printer. Later clicks here and in
 * RecordDetailsClickListener dismiss it.
 */
package app.wholesale.listener

import android.bluetooth.BluetoothDevice
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.util.AppPrefs
import app.util.TipDialogs
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails

class RecordDetailsMenuClickListener(private val details: ActivityWholeRecordDetails,
                                     private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> details.loadRecordDetails()
            /*share*/
            1 -> {
                // The popup is inflated only once; later share clicks reuse the stored window and
                // its listeners.
                if (details.printer == null) {
                    val photoView = LayoutInflater.from(details.getContext())
                        .inflate(R.layout.pop_photo, null)
                    details.printer = CustomPopupWindow(details.getContext(), photoView)

                    val tv1 = photoView.findViewById<TextView>(R.id.pop_photo_camera)!!
                    val tv2 = photoView.findViewById<TextView>(R.id.pop_photo_album)!!
                    photoView.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener(
                        RecordDetailsClickListener(details, 4))
                    tv1.text = "朋友圈"
                    tv2.text = "微信好友"
                    // This listener handles the first entry itself with action 4, which falls into
                    // the else branch below. The second entry goes to RecordDetailsClickListener
                    // with action 5.
                    tv1.setOnClickListener(RecordDetailsMenuClickListener(details, 4))
                    tv2.setOnClickListener(RecordDetailsClickListener(details, 5))

                    details.printer!!.setOnDismissListener(WindowAlphaResetListener(details,
                        27))
                }
                // The window is dimmed to half alpha here, and WindowAlphaResetListener, set as
                // the dismiss listener above, runs when the popup closes.
                WindowUtil.setWindowAlpha(details, 0.5F)
                details.printer!!.showAtLocation(details.findCachedViewById(YunsungR.id.main),
                    Gravity.BOTTOM, 0, 0)
            }
            /*作废/删除*/
            2 -> TipDialogs.showConfirmCancel(details.getContext(),
                if (details.inStoreEntity!!.bstatus == 3 || details.inStoreEntity!!.bstatus == 2) {
                    "是否作废该批发单？"
                } else {
                    "是否删除该批发单？"
                }, if (details.inStoreEntity!!.bstatus == 3 || details.inStoreEntity!!.bstatus == 2) {
                    // The same bstatus test picks both the prompt and the callback, so a status of
                    // 2 or 3 always pairs the void prompt with VoidConfirmCallback.
                    VoidConfirmCallback(details)
                } else {
                    DeleteConfirmCallback(details)
                })
            3 -> {
                details.loadingDialog!!.dismiss()
                // bluetoothDevice may be null; it is passed on as is together with the saved
                // bluetoothCode.
                val device: BluetoothDevice? = details.bluetoothDevice
                details.connectBluetooth(AppPrefs.bluetoothCode, device)
            }
            else -> {details.printer!!.dismiss()
                // Only the popup's first entry reaches this branch, so printer has already been
                // set by action 1.
                details.shareToWeChat(34)}
        }
    }

}
