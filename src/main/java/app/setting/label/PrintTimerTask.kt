package app.setting.label

import androidx.recyclerview.widget.RecyclerView
import app.drag.DragCallbackListener
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting

/** Dragging a label line in the print-content popup starts the move of its row. */
class PrintTimerTask(private val activity: AtyLabelSetting) : DragCallbackListener {
    override fun startDrag(holder: RecyclerView.ViewHolder?) {
        activity.printItemTouchHelper.startDrag(holder!!)
    }
}
