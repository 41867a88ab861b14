package listeners

import cn.nornefen.yunsung.activity.my.AtyPrintSetting
import org.xutils.db.table.AppHelpers
import java.util.TimerTask

/** Runs shortly after the value dialog shows: focuses its input and opens the keyboard. */
class DelayedInputTask(private val setting: AtyPrintSetting) : TimerTask() {
    override fun run() {
        setting.runOnUiThread {
            val input = setting.numberInput ?: return@runOnUiThread
            input.requestFocus()
            input.setSelection(input.text.length)
            AppHelpers.showSoftInput(input, setting.context)
        }
    }
}
