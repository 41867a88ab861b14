/*
 * Runs a follow-up action for the dialog's owner when the dialog is dismissed, with the action
 * chosen by an integer kind. Each kind casts the stored object to the screen type it expects:
 * kinds 0 to 9 have fixed types, and any other value treats the object as a FragmentYcRetails. If
 * the kind does not match the object's real class, the listener throws ClassCastException on
 * dismiss. Most kinds delay their work by 300 or 400 ms, using either a handler message or a
 * one-shot Timer task.
 */
package app.callback

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import app.listeners.RetailRefreshTask
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.base.AtyScanToScan
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import app.inventory.listeners.ScaleRefreshTask
import app.inventory.listeners.ScaleThreeRefreshTask
import rebuild.KeyboardHideTask
import app.runners.UiTask
import app.util.WindowUtil
import app.wholesale.RetailsRefreshTask
import java.util.Timer

class DialogDismissListener(private val kind: Int, private val `object`: Any) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            // Kind 0 runs UiTask with code 1 on the activity's main thread at once.
            0 -> (`object` as FragmentAtyBase).runOnUiThread(UiTask(1, `object`))
            // Kinds 1 to 3 post empty message 2 to the screen's handler, after 400 ms for kinds 1
            // and 2 and after 300 ms for kind 3.
            1 -> (`object` as AtyScanToScan).handler.sendEmptyMessageDelayed(
                    2, 400L)
            2 -> (`object` as AtyLabelPrint).messageHandler.sendEmptyMessageDelayed(
                    2, 400L)
            3 -> (`object` as ActivityReStoreAdd).handler.sendEmptyMessageDelayed(
                    2, 300L)
            4 -> {
                val atyType = `object` as AtyInventoryScale
                // Each Timer branch creates a new Timer, whose task runs on that timer's own
                // background thread rather than the UI thread.
                Timer().schedule(ScaleRefreshTask(atyType),
                        400L)
            }
            5 -> {
                val atyType = `object` as AtyInventoryScaleThree
                Timer().schedule(ScaleThreeRefreshTask(atyType),
                        400L)
            }
            6 -> WindowUtil.setWindowAlpha(`object` as ActivityExchangeVoucher,
                    1.0f)
            7 -> {
                val atyType = `object` as ActivityWholeSaleReBuild
                // The flag is cleared at once, before the delayed keyboard task runs.
                atyType.dialogShowing = false
                Timer().schedule(KeyboardHideTask(atyType),
                        400L)
            }
            8 -> {
                Timer().schedule(
                        RetailsRefreshTask(`object` as FragmentRetails),
                        400L)
            }
            9 -> {
                val view = `object` as ActivityWholeGoodImPort
                val im = view.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden only when the input method is active and the focused view
                // has a window token.
                if (im.isActive && view!!.currentFocus != null) {
                    if (view.currentFocus!!.windowToken != null) {
                        im.hideSoftInputFromWindow(view.currentFocus!!.windowToken,
                                InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }
            else -> Timer().schedule(RetailRefreshTask(`object` as FragmentYcRetails),
                    400L)
        }
    }

}
