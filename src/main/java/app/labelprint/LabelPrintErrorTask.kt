package app.labelprint

import app.util.ToastUtils
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint

/** On the UI thread after a failed print: closes the progress dialog and the port, and says so. */
class LabelPrintErrorTask(private val print: AtyLabelPrint, private val kind: Int) : Runnable {
    override fun run() {
        print.printProgressDialog?.dismiss()
        print.stopPrinting()
        ToastUtils.showToast(print.context, 2, if (kind == 1) "打印失败，请检查打印机" else "打印机连接失败")
    }
}
