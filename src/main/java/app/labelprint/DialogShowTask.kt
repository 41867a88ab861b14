package app.labelprint

import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import java.util.TimerTask

/** Shortly after the size dialog shows: focus the width with the keyboard open (LabelPrintRunnable 3). */
class DialogShowTask(private val print: AtyLabelPrint) : TimerTask() {
    override fun run() {
        print.runOnUiThread(LabelPrintRunnable(print, 3))
    }
}
