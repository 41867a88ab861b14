package listeners

import cn.nornefen.yunsung.activity.my.AtyPrintSetting
import org.xutils.db.table.a_2
import java.util.TimerTask

/** Runs shortly after the value dialog shows: focuses its input and opens the keyboard. */
class DelayedInputTask(private val setting: AtyPrintSetting) : TimerTask() {
    override fun run() {
        setting.runOnUiThread {
            val input = setting.numberInput ?: return@runOnUiThread
            input.requestFocus()
            input.setSelection(input.text.length)
            a_2.T0(input, setting.context)
        }
    }
}
