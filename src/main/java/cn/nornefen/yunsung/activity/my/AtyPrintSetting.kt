/*
 * Shows the printing settings as a three-row list: printer type, paper size for top-up receipts,
 * and the shop contact printed on member top-up receipts. Each row's value is read from AppPrefs
 * under the current user's account. Row taps go through ArrowItemCallback, and when a result with
 * request code 512 comes back, only the printer-type row is read again and redrawn.
 * showPriceDialog builds one shared input dialog on first use and keeps its views in this
 * activity's fields, so later calls only refill the text and re-point the confirm button for the
 * chosen setting.
 */
package cn.nornefen.yunsung.activity.my

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.ClickHandler
import app.listeners2.ArrowItemCallback
import listeners.DelayedInputTask
import app.listeners2.PriceDialogDismissListener
import app.listeners2.SearchTextWatcher
import app.util.AppPrefs
import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.StringItemAdapter
import cn.nornefen.yunsung.entity.StringItem
import cn.nornefen.yunsung.views.DinTextView

import java.util.ArrayList
import java.util.Timer

import unnamed.ClickListener
import unnamed.OnClickDispatcher

class AtyPrintSetting : ActivityBase3() {

    /**
     * Holds the three rows in the order built in onCreate; onActivityResult relies on the printer
     * type being at index 0.
     */
    var printAdapter : StringItemAdapter? = null

    /**
     * These dialog fields stay null until showPriceDialog first runs, and are then reused by every
     * later call.
     */
    var priceDialog  : Dialog?     = null
    var numberInput  : EditText?   = null
    var sureButton   : View?       = null
    var dialogTitle  : TextView?   = null
    var dialogTip    : TextView?   = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_printsetting)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<AppCompatImageView>(R.id.head_back)
            .setOnClickListener(ClickListener(29, this))
        findViewById<DinTextView>(R.id.head_title).text = "打印设置"
        findViewById<RecyclerView>(R.id.aty_ps_rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        printAdapter = StringItemAdapter(context, ArrowItemCallback(this))
        findViewById<RecyclerView>(R.id.aty_ps_rv).adapter = printAdapter
        val list = ArrayList<StringItem>()
        list.add(StringItem().apply {
            stringName = "打印机类型"
            // A print type of 1 shows Bluetooth and any other value shows dot-matrix. All three
            // reads need AppState.currentUser and its account to be non-null, or the !! throws.
            addConnect = getString(R.string.printType, if (AppPrefs.getPrintType(context, AppState.currentUser!!.account!!) == 1) "蓝牙" else "针式")
        })
        list.add(StringItem().apply {
            stringName = "充值小票纸张大小"
            addConnect = String.format("%d", AppPrefs.getChargePrintSize(context, AppState.currentUser!!.account!!))
        })
        list.add(StringItem().apply {
            stringName = "会员充值-店铺联系方式"
            addConnect = AppPrefs.getChargePrintStyle(context, AppState.currentUser!!.account!!)
        })
        printAdapter!!.items = list
        printAdapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code leaves the list unchanged.
        if (requestCode == 512) {
            printAdapter!!.items[0].addConnect = getString(R.string.printType, if (AppPrefs.getPrintType(context, AppState.currentUser!!.account!!) == 1) "蓝牙" else "针式")
            printAdapter!!.notifyItemChanged(0)
        }
    }

    companion object {

        fun showPriceDialog(setting: AtyPrintSetting, what: Int) {
            // The dialog, its views, and the cancel, text-watcher and dismiss listeners are set up
            // only once. Later calls find the fields already filled and go straight to the refill
            // steps.
            if (setting.priceDialog == null) {
                setting.priceDialog = Dialog(setting.context, R.style.dialog)
                val priceView = LayoutInflater.from(setting.context).inflate(R.layout.dialog_price, null)
                setting.dialogTitle = priceView.findViewById(R.id.dialog_num_title)
                setting.priceDialog!!.setContentView(priceView)
                setting.numberInput = priceView.findViewById(R.id.dialog_num_et)
                setting.sureButton  =       priceView.findViewById<View>(R.id.dialog_num_sure)!!
                priceView.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(OnClickDispatcher(27, setting))
                setting.numberInput!!.addTextChangedListener(SearchTextWatcher(setting))
                setting.dialogTip = priceView.findViewById<TextView>(R.id.dialog_num_tip)!!
                setting.priceDialog!!.setOnDismissListener(PriceDialogDismissListener())
            }
            setting.dialogTitle?.text = "提示"
            setting.dialogTip?.visibility = View.GONE
            // Replaced on every call, so the confirm handler receives the current what value
            // together with code 21.
            setting.sureButton!!.setOnClickListener(ClickHandler(what, 21, setting))
            setting.dialogTip!!.visibility = View.VISIBLE
            // A what of 34 prefills the stored paper size as a decimal, 35 prefills the stored
            // contact text, and any other value leaves the field empty. The hint below follows the
            // same cases.
            setting.numberInput?.setText(when (what) {
                34 -> String.format("%d", AppPrefs.getChargePrintSize(setting.context, AppState.currentUser!!.account!!))
                35 -> AppPrefs.getChargePrintStyle(setting.context, AppState.currentUser!!.account!!)
                else                  -> ""
            })
            setting.numberInput?.hint = when (what) {
                34 -> "请输入纸张宽度"
                35 -> "请输入打印店铺联系方式"
                else                  -> ""
            }
            // Set for every case, so the keyboard offers digits even for the contact text of case
            // 35.
            setting.numberInput?.inputType = InputType.TYPE_CLASS_NUMBER
            // DelayedInputTask is scheduled 200 ms from this point and runs on the Timer's own
            // thread, not the UI thread.
            Timer().schedule(DelayedInputTask(setting), 200)
            setting.priceDialog!!.show()
        }
    }
}
