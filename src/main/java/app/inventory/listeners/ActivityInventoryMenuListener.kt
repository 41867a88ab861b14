/*
 * Handles the inventory screen's menu buttons, with the constructor's action number choosing one
 * behaviour per listener instance. A branch calls the activity directly, shows a confirm dialog,
 * or starts a screen with request code 434, 501 or 512. The activity sorts the returned results by
 * those codes. The scan button registers a BarReceiver on the activity's bar action before opening
 * the scanner. This receiver is separate from the code receiver used by the click listener.
 */
package app.inventory.listeners

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.activity.inventory.BarReceiver
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivityInventory
import cn.nornefen.yunsung.tools.AtyDialogEt
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils

class ActivityInventoryMenuListener(
    private val action: Int,
    private val activity: ActivityInventory
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                ActivityInventory.DEFAULT_FLAG
                // Submission waits on a confirm dialog that hands the choice to
                // InventoryDialogListener.
                TipDialogs.showConfirmCancel(activity.getContext(), "确认提交盘点单？",
                    InventoryDialogListener(activity)
                )
            }
            1 -> {
                ActivityInventory.DEFAULT_FLAG
                // Same save call as the click listener, but with mode 36.
                activity.saveInventory(36, "Save")
            }
            2 -> {
                ActivityInventory.DEFAULT_FLAG
                val intent = Intent(activity.getContext(), ActivitySelectStore::class.java)
                // The current store, which may be null, is handed to the picker. The chosen store
                // returns under request code 434.
                intent.putExtra("data", activity.store)
                activity.startActivityForResult(intent, 434)
                activity.overridePendingTransition(
                    R.anim.push_bottom_in,
                    R.anim.zoomout
                )
            }
            3 -> {
                ActivityInventory.DEFAULT_FLAG
                val barReceiver = activity.barReceiver
                val barAction = activity.barAction
                // A receiver is registered only while the field is null, so repeated taps do not
                // register duplicates for barAction.
                if (barReceiver == null) {
                    activity.barReceiver = BarReceiver(activity)
                    activity.registerReceiver(
                        activity.barReceiver,
                        IntentFilter(barAction)
                    )
                }
                // Clears the shared goods list so the scanner's list starts empty.
                AppState.goodsList.clear()
                val intent = Intent(activity.getContext(), MyQrCodeActivityInventory::class.java)
                intent.putExtra("data", true)
                intent.putExtra("num", activity.adapter!!.selectedPosition)
                // Passing barAction means the scanner's broadcasts land on the BarReceiver
                // registered above.
                intent.putExtra("cast", barAction)
                activity.startActivity(intent)
                activity.overridePendingTransition(
                    R.anim.push_bottom_in,
                    R.anim.zoomout
                )
            }
            4 -> {
                ActivityInventory.DEFAULT_FLAG
                // Text entry is refused until a store is chosen; only a toast is shown.
                if (activity.store == null) {
                    ToastUtils.showToast(
                        activity.getContext(),
                        2,
                        "请先选择盘点店铺"
                    )
                } else {
                    activity.startActivityForResult(Intent(activity.getContext(), AtyDialogEt::class.java), 501)
                    activity.overridePendingTransition(
                        R.anim.push_bottom_in,
                        R.anim.zoomout
                    )
                }
            }
            else -> {
                ActivityInventory.DEFAULT_FLAG
                val intent = Intent(activity.getContext(), AtyDialogEt::class.java)
                // Pre-fills the dialog with the mark text currently on screen. The result returns
                // as request code 512, and unlike the other launches this one sets no transition
                // animation.
                intent.putExtra("data", activity.findViewById<TextView>(cn.nornefen.yunsung.R.id.inv_mark).text.toString())
                activity.startActivityForResult(intent, 512)
            }
        }
    }
}
