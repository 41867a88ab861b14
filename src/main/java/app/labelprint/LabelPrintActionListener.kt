/*
 * Routes the label print screen's callbacks back to methods on the one AtyLabelPrint it holds.
 * These are the adapter's plus, minus, number and price taps, the dialog confirm, keyboard show
 * and hide, and drag start.
 */
package app.labelprint

import androidx.recyclerview.widget.RecyclerView
import app.adapter.GoodsListAdapter
import app.drag.DragCallbackListener
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import app.util.TipDialogs

class LabelPrintActionListener(val activity: AtyLabelPrint) : TipDialogs.TipDialogListener,
    GoodsListAdapter.ActionListener,
    ActivityBase3.SoftKeyBoardListener,
    DragCallbackListener {

    override fun onPlus(p: Int) {
        with(activity) {
            with(goodsAdapter!!) {
                // A null count is read as 0, so plus turns it into "1". A string that is not a
                // number makes parseInt throw.
                val pd = Integer.parseInt(items[p].num ?: "0") + 1
                items[p].num = String.format("%d", pd)
                activity.goodsAdapter!!.notifyItemChanged(p)
                // The print button is refreshed after every count change, so it follows the new
                // total.
                updatePrintButton()
            }

        }
    }

    override fun onNumClick(p: Int) {
        activity.showNumInputDialog(p, 3)
    }

    override fun onMinus(p: Int) {
        with(activity) {
            with(goodsAdapter!!) {
                val pd = Integer.parseInt(items[p].num ?: "0") - 1
                items[p].num = String.format("%d", pd)
                activity.goodsAdapter!!.notifyItemChanged(p)
                updatePrintButton()
            }

        }
    }

    override fun onPriceClick(p: Int) {
        activity.showPriceTypePopup(p, 1)
    }

    override fun cancel() {
    }

    override fun onConfirm() {
        activity.startPrint()
    }

    override fun onKeyboardShow() {
        // Both keyboard callbacks post a runnable built with code 2 to the UI thread.
        activity.runOnUiThread(ABRunnable(activity, 2))
    }

    override fun onKeyboardHide() {
        activity.runOnUiThread(LabelPrintRunnable(activity, 2))
    }

    override fun startDrag(viewHolder: RecyclerView.ViewHolder?) {
        // The holder must not be null; the activity's shared ItemTouchHelper then starts the drag.
        activity.itemTouchHelper.startDrag(viewHolder!!)
    }


}
