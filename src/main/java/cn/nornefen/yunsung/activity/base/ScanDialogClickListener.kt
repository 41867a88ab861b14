/*
 * Dispatches scan-screen clicks by a mode fixed at construction: going back, confirming a print,
 * opening the label-size dialog, or closing that dialog. The size dialog is built only on first
 * use and stored on the activity together with its three edit fields, so later clicks just refill
 * and reshow it. Its cancel button reuses this class with mode 3. Its confirm button uses
 * ScanSettingsClickListener mode 2, which saves the values.
 */
package cn.nornefen.yunsung.activity.base

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.callback.DialogDismissListener
import app.util.TipDialogs
import cn.nornefen.eyunshang.R
import unnamed.CommonUtils
import java.util.Timer

class ScanDialogClickListener(
    private val scanActivity: AtyScanToScan,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Mode 3 and any higher mode fall to the last branch, which dismisses the dialog without
        // reading the fields.
        when (mode) {

            0 -> scanActivity.onBackPressed()

            // The confirmation is handed to a PrinterConnectCallback built on the activity; this
            // click starts nothing else itself.
            1 -> TipDialogs.showCustomConfirm(
                scanActivity.context,
                "确认打印？",
                "取消",
                PrinterConnectCallback(scanActivity)
            )

            2 -> {
                // The dialog and its fields are created together, so a non-null dialog means the
                // edit fields and listeners already exist.
                if (scanActivity.dialog == null) {
                    scanActivity.dialog = Dialog(scanActivity.context, R.style.dialog)
                    val view = LayoutInflater.from(scanActivity.context).inflate(R.layout.dialog_et2, null)
                    // The view is two thirds of the screen width, e.g. 1080 px gives 720 px, with
                    // content-driven height.
                    view.layoutParams = LinearLayout.LayoutParams(scanActivity.displayMetrics.widthPixels * 2 / 3,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                    view.findViewById<TextView>(R.id.dialog_2et_title).text = "修改标签高宽"

                    scanActivity.lengthEdit = CommonUtils.findRequiredDialogView(scanActivity.dialog!!, view, R.id.dialog_2et_et1) as EditText
                    scanActivity.widthEdit = view.findViewById<EditText>(R.id.dialog_2et_et2)!!
                    scanActivity.heightEdit = view.findViewById<EditText>(R.id.dialog_2et_et3)!!
                    view.findViewById<View>(R.id.dialog_2et_cancel).setOnClickListener(ScanDialogClickListener(scanActivity, 3))

                    scanActivity.confirmView = view.findViewById<View>(R.id.dialog_2et_sure)!! as TextView
                    scanActivity.confirmView!!.setOnClickListener(ScanSettingsClickListener(scanActivity, 2))

                    scanActivity.lengthEdit!!.addTextChangedListener(ScanToScanSearchWatcherA(scanActivity))
                    scanActivity.widthEdit!!.addTextChangedListener(ScanToScanSearchWatcherB(scanActivity))
                    scanActivity.heightEdit!!.addTextChangedListener(ScanToScanSearchWatcherC(scanActivity))

                    // A DialogDismissListener with mode 1 is attached only once, along with the
                    // dialog.
                    scanActivity.dialog!!.setOnDismissListener(DialogDismissListener(1, scanActivity))
                }
                // The fields are refilled from the stored sizes on every open. Edits dismissed
                // without confirming are therefore discarded.
                scanActivity.lengthEdit!!.setText(String.format("%d", scanActivity.paperLength))
                scanActivity.widthEdit!!.setText(String.format("%d", scanActivity.paperWidth))
                scanActivity.heightEdit!!.setText(String.format("%d", scanActivity.paperHeight))
                scanActivity.dialog!!.show()
                // A new Timer runs ScanToScanTimerTask 400 ms after the dialog is shown.
                Timer().schedule(ScanToScanTimerTask(scanActivity), 400L)
            }

            else -> scanActivity.dialog!!.dismiss()
        }
    }
}
