/*
 * Reacts to row events of the transfer goods adapter on behalf of the activity: deleting a goods
 * group, choosing either store, and changing a size's count by one step or by typed entry. Count
 * changes go through recalcTotals, and an increment at or past stock first asks for confirmation
 * through StockShortageConfirmListener.
 */
package app.listener

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.callback.DismissHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter4
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.entity.ColorSize
import unnamed.CommonUtils
import app.sale.listeners.SaleDialogClick
import unnamed.AppUtils
import app.util.TipDialogs

class TransferItemListener(private val activity: ActivityTransferAdd) : InStoreAdapter4.InStoreListener {

    override fun onGroupDelete(position: Int) = activity.run {
        adapter!!.goods.removeAt(position)
        // After this, the save and submit buttons stay enabled only if totalNum, read right after
        // the removal, is non-zero.
        adapter!!.notifyDataSetChanged()
        (findCachedViewById(cn.nornefen.yunsung.R.id.inStoreAdd_save) as TextView).isEnabled = adapter!!.totalNum != 0
        (findCachedViewById(cn.nornefen.yunsung.R.id.inStoreAdd_submit) as TextView).isEnabled = adapter!!.totalNum != 0
        updateButtons()
    }

    override fun onRefresh() = activity.run {
        // Both store pickers open ActivitySelectStore with data and udata swapped, and request
        // codes 434 and 23 keep the two results apart.
        val intent = Intent(getContext(), ActivitySelectStore::class.java)
        intent.putExtra("data", adapter!!.fromStore)
        intent.putExtra("udata", adapter!!.toStore)
        startActivityForResult(intent, 434)
        overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    override fun onSave() = activity.run {
        val intent = Intent(getContext(), ActivitySelectStore::class.java)
        intent.putExtra("data", adapter!!.toStore)
        intent.putExtra("udata", adapter!!.fromStore)
        startActivityForResult(intent, 23)
        overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    override fun onChildNumChange(group: Int, child: Int) = activity.run {
        // Adapter group positions are offset by 2 from goods, so group 2 reads goods[0].
        val cs = AdapterUtils.getColorSizeItem(adapter!!.goods[group - 2], child, "mAdapter!!.list[group - 2].item!![child]") as ColorSize
        // Example: an unlocked size with stock 5 and count 5 prompts; confirming locks it and sets
        // 6, and the next tap goes straight to 7.
        if (AdapterUtils.getCnumInt(cs) >= AdapterUtils.getStockInt(cs) && !cs.isLock) {
            TipDialogs.showConfirmCancel(getContext(), "当前颜色尺码库存不足，是否继续执行调拨操作？", StockShortageConfirmListener(cs, this))
        } else {
            cs.cnum = String.format("%d", cs.cnum!!.toInt() + 1)
            recalcTotals()
        }
    }

    override fun onChildSub(group: Int, child: Int) = activity.run {
        val cs = AdapterUtils.getColorSizeItem(adapter!!.goods[group - 2], child, "mAdapter!!.list[group - 2].item!![child]") as ColorSize
        cs.cnum = String.format("%d", cs.cnum!!.toInt() - 1)
        recalcTotals()
    }

    override fun onChildAdd(group: Int, child: Int) = activity.run {
        // The number dialog is built once and reused. Its cancel view dismisses it through
        // TransferToolbarClickListener action 7, which falls into the dismiss branch.
        if (dialog == null) {
            dialog = Dialog(getContext()).also {
                val contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_num, null)
                editText = AppUtils.findRequiredDialogView(it, contentView, R.id.dialog_num_et) as EditText
                contentView.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(TransferToolbarClickListener(this, 7))
                emptyView = contentView.findViewById(R.id.dialog_num_sure)
                it.setOnDismissListener(DismissHandler(8, this))
                editText!!.addTextChangedListener(ItemNumInputWatcher(this))
            }
        }
        editText!!.setText((CommonUtils.getItemAt(adapter!!.goods[group - 2], child) as ColorSize).cnum)
        // The confirm listener is reset on every open so it targets the current group and child,
        // not those of an earlier open.
        emptyView!!.setOnClickListener(SaleDialogClick(this, group, child, 1))
        // Selecting all lets typed digits replace the current count.
        editText!!.selectAll()
        dialog!!.show()
    }

}
