/*
 * Dispatches taps on the inventory screen to the ActivityInventory it holds. The action number
 * given to the constructor picks one branch, so each listener instance serves one control. A
 * branch calls the activity directly, opens a confirm dialog, or starts another screen. Screens
 * started for a result use request codes 76 and 502, which the activity's result handling must
 * match. Scanning registers a broadcast receiver on the activity before it opens the scanner.
 */
package app.inventory.listeners

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.activity.inventory.CodeReceiver
import cn.nornefen.yunsung.activity.inventory.AtySelectInventory
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivityInventory
import cn.nornefen.yunsung.tools.AtyDialogEt
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils

class ActivityInventoryClickListener(
    private val action: Int,
    private val activity: ActivityInventory
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                ActivityInventory.DEFAULT_FLAG
                activity.onBackPressed()
            }
            1 -> {
                ActivityInventory.DEFAULT_FLAG
                // Saves with mode 34 and status Save. The menu listener's save button passes 36
                // with the same status string.
                activity.saveInventory(34, "Save")
            }
            2 -> {
                ActivityInventory.DEFAULT_FLAG
                activity.loadInventory()
            }
            3 -> {
                ActivityInventory.DEFAULT_FLAG
                // Choosing goods needs a store. Without one, only a toast is shown and no screen
                // starts.
                if (activity.store == null) {
                    ToastUtils.showToast(activity.getContext(), 2, "请先选择店铺")
                } else {
                    val intent = Intent(activity.getContext(), AtySelectInventory::class.java)
                    intent.putExtra("data", activity.scaleItem)
                    intent.putExtra("st", activity.store)
                    intent.putExtra(
                        "type",
                        if (activity.inventoryEntity == null) 33 else 35
                    )
                    // Request code 76 lets the activity's result handler recognise the returned
                    // selection.
                    activity.startActivityForResult(intent, 76)
                    activity.overridePendingTransition(
                        R.anim.push_bottom_in,
                        R.anim.zoomout
                    )
                }
            }
            4 -> {
                ActivityInventory.DEFAULT_FLAG
                // Clearing the list waits on a confirm dialog, and InventoryDialogListener2 acts
                // on the user's choice.
                TipDialogs.showConfirmCancel(activity.getContext(), "确认清除列表商品？", InventoryDialogListener2(activity))
            }
            5 -> {
                ActivityInventory.DEFAULT_FLAG
                val codeReceiver = activity.codeReceiver
                val codeAction = activity.codeAction
                // The receiver is created and registered only while the field is null. Repeated
                // scan taps therefore reuse one registration instead of stacking receivers on the
                // same action.
                if (codeReceiver == null) {
                    activity.codeReceiver = CodeReceiver(activity)
                    activity.registerReceiver(
                        activity.codeReceiver,
                        IntentFilter(codeAction)
                    )
                }
                // Empties the shared goods list so the scanner starts without goods from an
                // earlier scan.
                AppState.goodsList.clear()
                val intent = Intent(activity.getContext(), MyQrCodeActivityInventory::class.java)
                intent.putExtra("data", true)
                // Throws if the adapter is not set yet. The selected row index goes to the scanner
                // as num.
                intent.putExtra("num", activity.adapter!!.selectedPosition)
                // The scanner receives the action string that the receiver above listens on, so
                // its broadcasts reach this screen. No request code is used here.
                intent.putExtra("cast", codeAction)
                activity.startActivity(intent)
                activity.overridePendingTransition(
                    R.anim.push_bottom_in,
                    R.anim.zoomout
                )
            }
            6 -> {
                ActivityInventory.DEFAULT_FLAG
                if (activity.store == null) {
                    ToastUtils.showToast(activity.getContext(), 2, "请先选择盘点店铺")
                } else {
                    // Request code 502 separates this text-entry result from the menu listener's
                    // 501 for the same dialog screen.
                    activity.startActivityForResult(Intent(activity.getContext(), AtyDialogEt::class.java), 502)
                    activity.overridePendingTransition(
                        R.anim.push_bottom_in,
                        R.anim.zoomout
                    )
                }
            }
            else -> {
                ActivityInventory.DEFAULT_FLAG
                // Any other action number dismisses the number dialog, and throws if that dialog
                // was never created.
                activity.numDialog!!.dismiss()
            }
        }
    }
}
