/*
 * Reacts to a dialog being dismissed by switching on an integer kind that decides which screen
 * type the target is cast to and what follow-up runs. Kinds 0 and 1 run an ActivityUiTask through
 * the target's runOnUiThread. Kinds 2, 3, 7, 8 and 9 send message 2 to a handler after a delay.
 * Kinds 4, 5, 6 and 10 schedule a refresh task on a new Timer. Kind 11 and every other value hide
 * the soft keyboard. Kind and target must be paired correctly at construction, since a mismatch
 * throws ClassCastException only when the dialog is dismissed.
 */
package app.callback

import android.content.Context
import android.view.inputmethod.InputMethodManager
import app.inventory.listeners.InventoryRefreshTask
import app.inventory.listeners.ScaleTwoRefreshTask
import app.sale.listeners.SaleGoodsRefreshTask
import app.wholesale.FragmentRefreshTask
import app.wholesale.WholesaleFragment
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import java.util.Timer

// Dismiss listener shared by several screens; kind selects what happens to target.
class DismissHandler(@JvmField val kind: Int, @JvmField val target: Any): android.content.DialogInterface.OnDismissListener {
    override fun onDismiss(di: android.content.DialogInterface) {
        // Any kind outside 0 to 11, including negative values, reaches the FragmentYcWhole branch,
        // so an unknown kind with any other target type throws.
        when(kind) {
            // runOnUiThread runs the task at once when called on the main thread and otherwise
            // posts it there, and the same kind number is handed on to ActivityUiTask with the
            // target.
            0 -> (target as ActivityBase3)
                .runOnUiThread(ActivityUiTask(0, target))
            1 -> (target as FragmentAtyBase2)
                .runOnUiThread(ActivityUiTask(1, target))

            2 -> {
                target as AtyLabelPrint
                // Message 2 is delivered 300 ms later rather than inside the dismiss callback
                // itself.
                target.messageHandler.sendEmptyMessageDelayed(2, 300)
            }
            3 -> {
                target as ActivityReStoreAdd
                target.handler.sendEmptyMessageDelayed(2, 300)
            }
            4 -> {
                target as ActivityInventory
                // The task runs on the new Timer's own background thread 400 ms later, not on the
                // main thread.
                Timer().schedule(InventoryRefreshTask(target), 400)
            }
            5 -> {
                target as AtyInventoryScaleTwo
                Timer().schedule(ScaleTwoRefreshTask(target), 400)
            }
            6 -> {
                target as ActivitySaleGoods
                Timer().schedule(SaleGoodsRefreshTask(target), 400)
            }
            7 -> {
                target as AtyLabelSetting
                target.handler.sendEmptyMessageDelayed(2, 400)
            }
            8 -> {
                target as ActivityTransferAdd
                target.handler.sendEmptyMessageDelayed(2, 600)
            }
            9 -> {
                target as FragmentRetails
                // needRefresh is already false by the time the delayed message 2 is handled.
                target.needRefresh = false
                target.uiHandler.sendEmptyMessageDelayed(2, 400)
            }
            10 -> {
                target as WholesaleFragment
                // checked is reset synchronously, before the 400 ms refresh task runs.
                target.checked = false
                Timer().schedule(FragmentRefreshTask(target), 400)
            }
            11 -> {
                // hide the soft keyboard
                target as ActivityWholeGoodImPort
                val manager = target
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hiding is skipped when no view has focus or the focused view has no window
                // token.
                if (manager.isActive && target.currentFocus !=null) {
                    if (target.currentFocus!!.windowToken != null) {
                        manager.hideSoftInputFromWindow(target.currentFocus!!.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }

            // default = FragmentYcWhole
            else -> {
                target as FragmentYcWhole
                // The flag is cleared first, so it stays false even if a later activity!! throws.
                target.numDialogOpen = false
                // activity!! throws if the fragment is detached when the dialog is dismissed.
                val manager = target.activity!!
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (manager.isActive && target.activity!!.currentFocus !=null) {
                    if (target.activity!!.currentFocus!!.windowToken != null) {
                        manager.hideSoftInputFromWindow(target.activity!!.currentFocus!!.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
                // The activity is also passed to AppHelpers.hidePageSoftInput, whatever the focus
                // checks above decided.
                org.xutils.db.table.AppHelpers.hidePageSoftInput(target.activity!!)
            }
        }
    }
}
