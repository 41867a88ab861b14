/*
 * Handles row actions from the label list. Drag goes through the activity's touch helper, delete
 * removes the row and redraws the list, and edit opens a text dialog pre-filled with the row's
 * current text.
 */
package app.labelprint

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.activity.bluetooth.AtyDefine
import cn.nornefen.yunsung.tools.AtyDialogEt
import app.drag.DragCallbackListener
import ui.recycler.DefineItemAdapter

class DefineEditListener(private val define: AtyDefine) : DefineItemAdapter.ItemActionListener, DragCallbackListener {
    override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        define.touchHelper.startDrag(viewHolder)
    }

    override fun onDelete(pos: Int) {
        define.adapter!!.labelList.removeAt(pos)
        define.adapter!!.notifyDataSetChanged()
    }

    override fun onEdit(pos: Int) {
        val oldData = define.adapter!!.labelList[pos]
        // The row position is stored before the dialog starts, so it is already set when a result
        // for request code 112 comes back.
        define.clickedPosition = pos
        // 弹出修改文本对话框
        val intent = Intent(define.context, AtyDialogEt::class.java)
        intent.putExtra("data", oldData)
        define.startActivityForResult(intent, 112)
    }
}
