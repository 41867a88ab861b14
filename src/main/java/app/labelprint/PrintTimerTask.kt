package app.labelprint

import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint

/** Opens connection 0 and sends the labels; a printer that is not reached reports the error. */
class PrintTimerTask(private val print: AtyLabelPrint, private val mode: Int) : Runnable {
    override fun run() {
        val connection = PrinterConnection.connections[0]
        if (connection != null && (connection.printer != null || connection.connect())) LabelPrintTask(print, mode).run()
        else print.runOnUiThread(LabelPrintErrorTask(print, 1))
    }
}
