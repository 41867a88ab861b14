/*
 * Opens and closes the label page's dialogs and popups, chosen by action. Action 0 builds the size
 * dialog once and fills its three fields from pageSize. Action 5, which is attached to that
 * dialog's confirm button, joins the fields back into pageSize and saves it. Action 2 builds the
 * print-content popup once and binds it to printItems, and action 4 copies the popup's list back.
 * Views live in fields on the activity, so actions 5 and 4 need action 0 or 2 to have run first.
 */
package app.labelprint

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.DialogDismissListener
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.tools.SyLinearLayoutManager
import java.util.Timer
import java.util.TimerTask
import app.util.AppPrefs
import app.util.AppState
import app.util.WindowUtil
import ui.recycler.PrintItemAdapter
import unnamed.CommonUtils

class LabelPrintDialogClickListener(
    private val print: AtyLabelPrint,
    private val action: Int // 0: Show Size Dialog, 1: Show Price Select Popup, 2: Show Print Pop, 3: Num Dialog Dismiss, 4: Apply Print Pop, else: Save Label Size
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The dialog and its views are built only on the first open; later opens reuse
                // them and only refill the fields below.
                if (print.confirmDialog == null) {
                    print.confirmDialog = Dialog(print.context, R.style.dialog)
                    val mView = LayoutInflater.from(print.context).inflate(R.layout.dialog_et2, null)
                    // The dialog content is two thirds of the screen width, e.g. 720 px on a 1080
                    // px wide display.
                    val lp = LinearLayout.LayoutParams(
                        print.displayMetrics.widthPixels * 2 / 3,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    mView.layoutParams = lp
                    mView.findViewById<TextView>(R.id.dialog_2et_title).text = "修改标签高宽"
                    print.widthEdit = CommonUtils.findRequiredDialogView(
                        print.confirmDialog, mView, R.id.dialog_2et_et1
                    ) as EditText
                    print.heightEdit = mView.findViewById(R.id.dialog_2et_et2)
                    print.gapEdit = mView.findViewById(R.id.dialog_2et_et3)
                    mView.findViewById<View>(R.id.dialog_2et_cancel).setOnClickListener(
                        LabelPrintClickListener(print, 4)
                    )
                    print.confirmButton = mView.findViewById(R.id.dialog_2et_sure)
                    print.confirmButton!!.setOnClickListener(
                        LabelPrintDialogClickListener(print, 5)
                    )
                    print.widthEdit!!.addTextChangedListener(QuantityWatcher(print))
                    print.heightEdit!!.addTextChangedListener(QuantityWatcher(print))
                    print.gapEdit!!.addTextChangedListener(QuantityWatcher(print))
                    print.heightEdit!!.onFocusChangeListener =
                        LabelPrintFocusSelectAll(print, 0)
                    print.widthEdit!!.onFocusChangeListener = FocusRouter(0, print)
                    print.gapEdit!!.onFocusChangeListener =
                        LabelPrintFocusSelectAll(print, 1)
                    print.confirmDialog!!.setOnDismissListener(DialogDismissListener(2, print))
                }
                // pageSize must hold three parts split by an uppercase X in width, height, gap
                // order, e.g. "40X30X2" gives 40, 30 and 2. Fewer parts throw at scale[1] or
                // scale[2].
                val scale = print.pageSize!!.split("X")
                print.widthEdit!!.setText(scale[0])
                print.heightEdit!!.setText(scale[1])
                print.gapEdit!!.setText(scale[2])
                print.confirmDialog!!.show()
                // A one-shot Timer runs DialogShowTask 400 ms after show, on the timer's own
                // thread, and the finally block cancels the timer so its thread ends even if the
                // task throws.
                val showTimer = Timer()
                showTimer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            DialogShowTask(print).run()
                        } finally {
                            showTimer.cancel()
                        }
                    }
                }, 400L)
            }
            1 -> { print.showPriceTypePopup(0, 5) }
            2 -> {
                // printText also serves as the built-once flag: the popup, list, header and
                // touch-helper attachment are created only on the first open.
                if (print.printText == null) {
                    val mView = LayoutInflater.from(print.context).inflate(R.layout.pop_printcontent, null)
                    print.printText = CustomPopupWindow(print.context, mView)
                    print.listView = mView.findViewById(R.id.pop_printContent_rv)
                    print.headerView = mView.findViewById(R.id.pop_printContent_title)
                    print.listView!!.layoutManager = SyLinearLayoutManager(print.context)
                    print.itemTouchHelper.attachToRecyclerView(print.listView)
                    print.printText!!.setOnDismissListener(
                        WindowAlphaResetListener(print, 3)
                    )

                    // The list takes the full screen width and two thirds of the height, e.g. 1280
                    // px on a 1920 px tall screen.
                    val lp = LinearLayout.LayoutParams(
                        print.displayMetrics.widthPixels, print.displayMetrics.heightPixels * 2 / 3
                    )
                    print.listView!!.layoutParams = lp
                    mView.findViewById<View>(R.id.pop_printContent_sure).setOnClickListener(
                        LabelPrintDialogClickListener(print, 4)
                    )
                }
                // A null pageSize becomes an empty string here instead of throwing.
                print.headerView!!.text = String.format(
                    print.context.getString(R.string.labelScale),
                    CommonUtils.appendTwo(StringBuilder(), print.pageSize ?: "", "(间隙) ")
                )
                // A new adapter is created on every open and bound to the current printItems;
                // action 4 reads its itemList back.
                print.printAdapter = PrintItemAdapter(print.context, LabelPrintActionListener(print))
                print.listView!!.adapter = print.printAdapter
                print.printAdapter!!.itemList = print.printItems
                print.printAdapter!!.notifyDataSetChanged()

                WindowUtil.setWindowAlpha(print, 0.5f)
                print.printText!!.showAtLocation(
                    print.findCachedView(id.main) as LinearLayout?, Gravity.BOTTOM, 0, 0
                )
            }
            3 -> {
                // Same closing step LabelPriceClickListener takes after applying a quantity:
                // dismiss, then post message 2 to the handler after 400 ms.
                print.numDialog!!.dismiss()
                print.messageHandler.sendEmptyMessageDelayed(2, 400L)
            }
            4 -> {
                print.printItems = print.printAdapter!!.itemList
                print.printText!!.dismiss()
            }
            else -> {
                // Rebuilds pageSize in the same order that action 0 splits, e.g. width 40, height
                // 30, gap 2 gives "40X30X2". The field text is used as typed.
                print.confirmDialog!!.dismiss()
                val scaleGap = print.gapEdit!!.text.toString()
                val scaleW = print.widthEdit!!.text.toString()
                val scaleH = print.heightEdit!!.text.toString()
                print.pageSize = "${scaleW}X${scaleH}X${scaleGap}"
                (print.findCachedView(id.lp_page) as TextView).text =
                    String.format("%s(间隙)", print.pageSize)
                // The size is stored keyed by the account name of AppState.currentUser.
                AppPrefs.saveScale(
                    print.context, CommonUtils.getAccountName(AppState.currentUser), print.pageSize!!
                )
            }
        }
    }
}
