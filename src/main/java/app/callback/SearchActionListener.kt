/*
 * Routes Android Handler messages to whichever screen, fragment or dialog owns this callback, with
 * the constructor's type choosing the target's class and msg.what usually choosing the action.
 * Each branch casts target once and runs UI work on it: showing or dismissing loading dialogs,
 * advancing progress bars, toggling the keyboard, changing view visibility, or opening confirm
 * dialogs whose buttons go to listener objects built around the same target. The object holds no
 * state of its own beyond target and type, so everything it changes lives on the target. Some
 * branches need msg.obj to be a String or an Int, and a few read msg.what as a progress value
 * rather than as a code.
 */
package app.callback

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import app.instore.handlers.InStoreAddTask
import app.instore.handlers.ReStoreAddRunnable
import app.inventory.listeners.ScaleRunnable
import app.inventory.listeners.ScaleSelectVisibilityTask
import app.inventory.listeners.ScaleTwoUiTask
import app.sale.listeners.SaleGoodsCallbacks
import app.util.TipDialogs
import app.util.ToastUtils
import app.wholesale.RetailsCallbacks
import app.wholesale.WholeBillBluetoothCallback
import app.wholesale.WholesaleFragment
import app.wholesale.listener.RetryPrintListener
import app.wholesale.listener.RetryPrintTaskListener
import app.wholesale.listener.SetTemplateListener
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.ActivityHome
import cn.nornefen.yunsung.activity.FragmentHome
import cn.nornefen.yunsung.activity.base.AtyScanToScan
import cn.nornefen.yunsung.activity.base.ScanDelayedTask
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.activity.message.ActivityMessageList
import cn.nornefen.yunsung.activity.my.ActivityUpdate
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.activity.staff.ActivityRoleNew
import cn.nornefen.yunsung.activity.staff.ActivityStaffAdd
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager
import cn.nornefen.yunsung.activity.vip.AtySelectCharge
import cn.nornefen.yunsung.activity.vip.AtyVipCharge
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecord
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods
import org.xutils.db.table.hideSoftKeyboard
import ui.dialog.ProgressDialog2
import updater.AppUpdater

/**
 * Dispatches handler messages for many screens; type picks the concrete class target is cast to,
 * so a type that doesn't match target's real class throws ClassCastException. A type outside 0
 * to 27 does nothing.
 */
class SearchActionListener(val target: View.OnCreateContextMenuListener, val type: Int): Handler.Callback {

    /**
     * Handles one message. The outer when runs only the branch for type, so a single instance
     * always serves one kind of target. A msg.what that the inner when doesn't list does nothing
     * in most branches; types 1, 14, 15, 17, 20, 22 and 23 ignore msg.what entirely.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (type) {
            0 -> {
                with(target as ActivityHome) {
                    when (msg.what) {
                        1 -> showLoadingDialog()
                        8 -> {
                            dismissLoadingDialog()
                            // Here msg.obj must be a String, which is passed to
                            // AppUpdater.checkUpdate along with an InstallCallback on this
                            // activity. The loading dialog is dismissed before the update check
                            // starts.
                            AppUpdater.checkUpdate(this, msg.obj as String, InstallCallback(this))
                        }
                        2 -> {
                            // msg.obj must be an Int and is capped at 100. For example, 130
                            // becomes 100 and 40 stays 40. Values below zero pass through
                            // unchanged. loadingDialog!! throws if no dialog is showing, so a
                            // what=1 message should come first.
                            loadingDialog!!.updateProgress(if (msg.obj as Int > 100) 100 else msg.obj as Int)
                        }
                        16 -> dismissLoadingDialog()
                    }
                }
            }
            1 -> {
                with(target as FragmentHome) {
                    if (msg.what == 1) {
                        // For what=1 the pager jumps to the page whose index equals the size of
                        // messages, with no smooth scroll. Any other what jumps to page 1. Both
                        // paths then refresh gridAdapter.
                        requireView().findViewById<ViewPager>(R.id.home_vp).setCurrentItem(messages!!.size, false)
                    } else {
                        requireView().findViewById<ViewPager>(R.id.home_vp).setCurrentItem(1, false)
                    }
                    gridAdapter!!.notifyDataSetChanged()
                }
            }
            2 -> {
                with(target as AtyScanToScan) {
                    when (msg.what) {
                        2 -> {
                            // The delayed scan task only runs while the keyboard is visible.
                            // runOnUiThread runs it at once when already on the UI thread and
                            // posts it otherwise.
                            if (keyboardVisible) {
                                runOnUiThread(ScanDelayedTask(this, 0))
                            }
                        }
                        3 -> releasePrinter()
                    }
                }
            }
            3 -> {
                with(target as ActivityAddGoods) {
                    if (msg.what == 1) {
                        dismissLoadingDialog()
                    }
                }
            }
            4 -> {
                with(target as ActivityInStoreAdd) {
                    when (msg.what) {
                        // what=1 runs InStoreAddTask on the UI thread. what=2 closes the keyboard
                        // only if it is open, because toggleKeyboard would open it otherwise.
                        1 -> runOnUiThread(InStoreAddTask(this, 0))
                        2 -> if (keyboardVisible) toggleKeyboard()
                    }
                }
            }
            5 -> {
                with(target as ActivityReStoreAdd) {
                    when (msg.what) {
                        // This mirrors type 4, but for the restock screen with ReStoreAddRunnable.
                        1 -> runOnUiThread(ReStoreAddRunnable(this, 0))
                        2 -> if (keyboardVisible) toggleKeyboard()
                    }
                }
            }
            // No caller passes 6: its screen (a video recorder) is not in the app.
            6 -> {}
            7 -> {
                with(target as AtyInventoryScale) {
                    if (msg.what == 1){
                        runOnUiThread(ScaleRunnable(this, 0))
                    }
                }
            }
            8 -> {
                with(target as AtyInventoryScaleSelectScale) {
                    if (msg.what == 1){
                        runOnUiThread(ScaleSelectVisibilityTask(this, 0))
                    }
                }
            }
            9 -> {
                with(target as AtyInventoryScaleTwo) {
                    if (msg.what == 1) {
                        runOnUiThread(ScaleTwoUiTask(this, 0))
                    }
                }

            }
            10 -> {
                with(target as ActivityMessageList) {
                    // msg.what carries the progress value itself, not a command. A message with
                    // what=42 sets the bar to 42.
                    progressBar!!.progress = msg.what
                }
            }
            11 -> {
                with(target as ActivityUpdate) {
                    progressBar!!.progress = msg.what
                }
            }
            12->{
                with(target as ActivitySaleGoods) {
                    when(msg.what){
                        // what=0 asks for confirmation, and SaleGoodsCallbacks receives the button
                        // choice. what=1 reveals the add-goods bar.
                        0 ->
                            TipDialogs.showCustomConfirm(context,
                                "扫描添加商品会把 整单改价 商品恢复成原价，是否继续执行？",
                                "否", SaleGoodsCallbacks(this))
                        1 ->
                            findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.VISIBLE
                    }
                }
            }
            13 ->{
                with(target as AtyLabelSetting) {
                    when(msg.what){
                        // The keyboard check avoids toggling a closed keyboard open.
                        2 ->
                            if (keyboardVisible) {
                                toggleKeyboard()
                            }
                        1 ->
                            findViewById<LinearLayout>(R.id.lp_bottomView).visibility = View.VISIBLE
                    }
                }
            }
            14 ->{
                with(target as ActivityRoleNew) {
                    // This runs on every message and always hides the confirm button. Type 15 is
                    // the reverse: it always shows its button.
                    findViewById<TextView>(R.id.rn_sure).visibility = View.GONE
                }
            }
            15 ->{
                with(target as ActivityStaffAdd) {
                    findViewById<TextView>(R.id.staffAdd_sure).visibility = View.VISIBLE
                }
            }
            16 ->{
                with(target as ActivityTransferAdd) {
                    when (msg.what) {
                        1 -> updateActionViews(true)
                        2 -> {
                            // isActive is checked before toggling, so the keyboard is only toggled
                            // when an input method is active.
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            if (imm.isActive) {
                                toggleKeyboard()
                            }
                        }
                    }
                    // This runs after the inner when for every msg.what, including values other
                    // than 1 and 2.
                    findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.VISIBLE
                }
            }
            17 -> {
                with(target as ActivityTransferManager) {
                    // This shows a fixed failure toast on any message.
                    ToastUtils.showResultToast(context, 10, 0, "打印失败")
                }
            }
            18 -> {
                with(target as ProgressDialog2) {
                    // Each message advances the bar by one, starting from 0 when progressBar is
                    // null. For example, curr 99 gives 100, and curr 100 would give 101, which is
                    // capped to 100. The text and the bar get the same capped value.
                    val curr = this.progressBar?.progress ?: 0
                    this.percentText?.text = "${if (curr+1>=100) 100 else curr+1}%"
                    this.progressBar?.progress = if (curr+1>=100) 100 else curr+1
                }
            }
            19 -> {
                with(target as AtyVipCharge) {
                    when (msg.what) {
                        // what=10 submits the charge. what=2 resets the form and then opens the
                        // rule picker.
                        10 -> submitCharge()
                        2 -> {
                            // The selected rule and its label, delete icon, pay type, amounts and
                            // money field are cleared, and the gift field is re-enabled and
                            // emptied. This puts the form back to its empty state before a new
                            // rule is picked.
                            chargeRule = null
                            findViewById<TextView>(R.id.vipCharge_function).text = ""
                            findViewById<AppCompatImageView>(R.id.vc_funDel).visibility = View.GONE
                            selectPayType(0)
                            fillPayAmounts(0)
                            findViewById<EditText>(R.id.vipCharge_money).setText("")
                            findViewById<EditText>(R.id.vipCharge_gift).isEnabled = true
                            findViewById<EditText>(R.id.vipCharge_gift).setText("")
                            // The current store is passed as extra "st". The picker's result comes
                            // back through onActivityResult with request code 501.
                            startActivityForResult(Intent(context, AtySelectCharge::class.java)
                                .putExtra("st", store), 501)
                            // This must directly follow startActivityForResult, or the custom
                            // enter/exit animation is not applied. It uses the R class from
                            // another package.
                            overridePendingTransition(cn.nornefen.eyunshang.R.anim.push_bottom_in, cn.nornefen.eyunshang.R.anim.zoomout)
                        }
                    }
                }
            }
            20 -> {
                with(target as ActivityWholeRecord) {
                    // Any message reloads the records, passing true.
                    reloadRecords(true)
                }
            }
            21 -> {
                with(target as ActivityWholeRecordDetails) {
                    when(msg.what) {
                        // what=1 prompts to set a default print template, and SetTemplateListener
                        // handles the answer. what=2 asks the user to bring the Bluetooth printer
                        // closer or turn it on, and RetryPrintListener handles the retry.
                        1 ->
                            // 还没设置默认打印模板，是否去设置？
                            TipDialogs.showCustomConfirm(context, "还没设置默认打印模板，是否去设置？",
                                "取消打印", SetTemplateListener(this))
                        2 ->
                            TipDialogs.showCustomConfirm(context, "请靠近或打开蓝牙打印机，再重试",
                                "取消", RetryPrintListener(this))
                    }
                }
            }
            22 -> {
                with(target as ActivityWholeSaleReBuild) {
                    // This shows the same Bluetooth retry prompt as type 21, what=2, on every
                    // message, but RetryPrintTaskListener handles the buttons.
                    TipDialogs.showCustomConfirm(context, "请靠近或打开蓝牙打印机，再重试",
                        "取消", RetryPrintTaskListener(this))
                }
            }
            23 -> {
                with(target as ActivityWholeBillManager) {
                    // This shows the same retry prompt as type 22, with WholeBillBluetoothCallback
                    // handling the buttons.
                    TipDialogs.showCustomConfirm(context, "请靠近或打开蓝牙打印机，再重试",
                        "取消", WholeBillBluetoothCallback(this))
                }
            }
            24 -> {
                with(target as FragmentRetails) {
                    when (msg.what) {
                        0 ->
                            TipDialogs.showCustomConfirm(context,
                                "扫描添加商品会把 整单改价 商品恢复成原价，是否继续执行？",
                                "否", RetailsCallbacks(this))
                        1 ->
                            view?.findViewById<LinearLayout>(R.id.inStoreAdd_addView)?.visibility = View.VISIBLE
                        2 -> activity!!.hideSoftKeyboard()
                    }
                }
            }
            25 -> {
                with(target as WholesaleFragment) {
                    // what=3 only hides the keyboard. Every other what switches the layout: the
                    // bottom bar is visible only for what=0 (what=1 hides it), and in both cases
                    // the search view is hidden and the type view is shown.
                    if (msg.what == 3) {
                        activity!!.hideSoftKeyboard()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.fragmentWhole_bottomView).visibility = if (msg.what == 0) View.VISIBLE else View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.fragmentWhole_search_View).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.fragmentWhole_typeView).visibility = View.VISIBLE
                    }
                }
            }
            26 -> {
                with(target as ActivityWholeModeAdd) {
                    when(msg.what){
                        // Only what=1 is handled, and it dismisses the loading dialog. Type 27
                        // does the same for its own screen.
                        1 -> dismissLoadingDialog()
                    }
                }
            }
            27 -> {
                with(target as ActivityYcAddGoods) {
                    when(msg.what){
                        1 -> dismissLoadingDialog()
                    }
                }
            }
        }
        // Returning false tells the Handler the message wasn't consumed, so the Handler's own
        // handleMessage still runs after this callback.
        return false
    }
}
/**
 * This is an alias only: MessageDispatcher and SearchActionListener name the same class and share
 * its constructor.
 */
typealias MessageDispatcher = SearchActionListener
