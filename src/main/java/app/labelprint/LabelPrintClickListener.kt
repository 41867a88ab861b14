package app.labelprint

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.bluetooth.AtyDefine
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import app.util.TipDialogs

class LabelPrintClickListener(
    private val print: AtyLabelPrint,
    private val action: Int // 0: onBackPressed, 1: Num input for all, 2: Define, 3: Print, 4: Size Dialog Dismiss, else: Price Select Dismiss
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> print.onBackPressed()
            1 -> print.showNumInputDialog(0, 4)
            2 -> {
                // Request code 513 marks the result that AtyDefine returns.
                print.startActivityForResult(Intent(print.context, AtyDefine::class.java), 513)
                print.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            // Printing does not start here: a confirm dialog is shown first, and
            // LabelPrintActionListener handles the confirmation.
            3 -> TipDialogs.showCustomConfirm(print.context, "确认打印商品标签？", "取消", LabelPrintActionListener(print))
            // Action 4 is the cancel button of the size dialog.
            4 -> print.confirmDialog!!.dismiss()
            else -> print.priceTypePopup!!.dismiss()
        }
    }
}
