/*
 * Relays row actions from the label-line list in the line-editor popup back to the settings
 * activity. Drags go to the activity's directionTouchHelper, and deletes change the adapter's
 * labelList in place. Edits remember the row in editIndex and open AtyDialogEt with that line's
 * text.
 */
package app.setting.label

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import cn.nornefen.yunsung.tools.AtyDialogEt
import app.drag.DragCallbackListener
import ui.recycler.DefineItemAdapter

internal class DefineListCallback(
    private val activity: AtyLabelSetting,
) : DefineItemAdapter.ItemActionListener, DragCallbackListener {

    override fun startDrag(holder: RecyclerView.ViewHolder?) {
        activity.directionTouchHelper.startDrag(holder!!)
    }

    /**
     * Rows after the removed one move up by one, so each row from position to the new end is
     * rebound with its new index.
     */
    override fun onDelete(position: Int) = with(activity) {
        val adapter = editDirectionAdapter!!
        adapter.labelList.removeAt(position)
        adapter.notifyItemRemoved(position)
        val size = adapter.labelList.size
        for (i in position until size) {
            adapter.notifyItemChanged(i)
        }
    }

    override fun onEdit(position: Int) = with(activity) {
        val name = editDirectionAdapter!!.labelList[position]
        editIndex = position
        val intent = Intent(context, AtyDialogEt::class.java)
        intent.putExtra("data", name)
        activity.startActivityForResult(intent, 112)
    }

}
