package app.setting.label

import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import org.xutils.db.table.AppHelpers
import java.util.TimerTask

/** Shortly after the label size dialog shows: the width field gets the focus, selected, with the keyboard. */
class RangePopupDismissListener(private val activity: AtyLabelSetting) : TimerTask() {
    override fun run() {
        activity.runOnUiThread {
            val width = activity.widthEdit ?: return@runOnUiThread
            AppHelpers.showSoftInput(width, activity.context)
            width.selectAll()
        }
    }
}
