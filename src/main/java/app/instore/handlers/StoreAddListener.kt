/*
 * Reacts to row actions in the in-store add list by changing state held on ActivityInStoreAdd.
 * Quantity edits either go to showNumDialog or change a size's count in place and then call
 * calcTotals. The price edit reuses one dialog whose confirm handler is rebound to the tapped row,
 * and the supplier choice reuses one popup but builds a new SupplierAdapter each time. Deletion
 * waits for a confirm dialog and then posts ActivityTaskRunnable to the UI thread.
 */
package app.instore.handlers

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.util.AppState
import app.util.TipDialogs
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter
import cn.nornefen.yunsung.activity.adapter.SupplierAdapter
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import java.util.Timer
import unnamed.CommonUtils

// 添加货品列表项点击监听器
class StoreAddListener(
    val activity: ActivityInStoreAdd
) : InStoreAdapter.ActionListener {

    override fun onGroupNumSet(position: Int) {
        // 设置数量
        ActivityInStoreAdd.showNumDialog(activity, position, 0, 4)
    }

    override fun onGroupCostChange(position: Int) {
        // 修改价格
        if (activity.priceDialog == null) {
            // The dialog, its edit field, confirm view, dismiss listener and text watcher are set
            // up only once and kept on the activity.
            activity.priceDialog = Dialog(activity.context)
            val view = LayoutInflater.from(activity.context).inflate(R.layout.dialog_price, null)
            activity.priceEditText =
                CommonUtils.findEditTextInDialog(activity.priceDialog, view, R.id.dialog_num_et) as EditText
            view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(InStoreAddClickListener(activity, 8))
            activity.priceSureView = view.findViewById<View>(R.id.dialog_num_sure)
            activity.priceDialog!!.setOnDismissListener(InStoreAddDismissListener(activity, 1))
            val titleView = view.findViewById<TextView>(R.id.dialog_num_title)
            // The title depends on the user's company type: type 1 edits the purchase price and
            // any other type edits the cost price. AppState.user must not be null.
            titleView.text = if (AppState.user!!.comType == 1) "修改进货价" else "修改成本价"
            activity.priceEditText!!.addTextChangedListener(ConfirmButtonWatcher(activity))
        }
        // Adapter positions run 3 ahead of goodsList, so position 3 edits goodsList[0]; the
        // current cost is preloaded and selected so that typing replaces it.
        activity.priceEditText!!.setText(activity.adapter!!.goodsList[position - 3].curcost!!)
        activity.priceEditText!!.selectAll()
        // The confirm listener is rebound on every open because the row position changes, whereas
        // the dialog itself is built only once.
        activity.priceSureView!!.setOnClickListener(ClickHandler(position, 12, activity))
        activity.priceDialog!!.show()
        // PriceInputTask runs 400 ms later on a Timer thread, after the dialog is shown.
        Timer().schedule(PriceInputTask(activity), 400L)
    }

    override fun onGroupDelete(position: Int) {
        // 删除货品
        TipDialogs.showConfirmCancel(
            activity.context,
            "确定删除？",
            DeleteConfirmCallback(activity, position)
        )
    }

    override fun onStoreSelect() {
        // 选择店铺
        val storeIntent = Intent(activity.context, ActivitySelectStore::class.java)
        // Unlike the return screen's store picker, this one sends no addAll extra, but it uses the
        // same request code 434.
        storeIntent.putExtra("data", activity.store)
        activity.startActivityForResult(storeIntent, 434)
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    override fun onSupplierSelect() {
        // 选择供应商（弹出供应商列表）
        if (activity.progressDialog == null) {
            val view1 = LayoutInflater.from(activity.context).inflate(R.layout.pop_recycle, null)
            activity.recyclerView = view1.findViewById<RecyclerView>(R.id.pop_recycle)
            activity.recyclerView!!.layoutManager = LinearLayoutManager(activity.context, LinearLayoutManager.VERTICAL, false)
            activity.progressDialog = CustomPopupWindow(activity.context, view1).also {
                it.setOnDismissListener(WindowAlphaResetListener(activity, 6))
            }
        }

        // A new adapter is made on each open and given the supplier list and the current supplier
        // as selected, so the popup reflects the latest data.
        activity.colorSizeAdapter = SupplierAdapter(activity.context, InStoreAddListener(activity))
        activity.recyclerView!!.adapter = activity.colorSizeAdapter
        activity.colorSizeAdapter!!.suppliers = activity.suppliers
        activity.colorSizeAdapter!!.selected = activity.adapter!!.supplierEntity
        activity.colorSizeAdapter!!.notifyDataSetChanged()
        WindowUtil.setBackgroundAlpha(activity, 0.5f)
        activity.progressDialog!!.showAtLocation(activity.findViewById<View>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    override fun onChildEdit(parentPosition: Int, childPosition: Int) {
        // 尺码列表编辑数量
        ActivityInStoreAdd.showNumDialog(activity, parentPosition, childPosition, 9)
    }

    override fun onChildAdd(parentPosition: Int, childPosition: Int) {
        // 尺码列表添加数量
        val colorSize = activity.adapter!!.goodsList[parentPosition - 3].item!![childPosition]
        colorSize.cnum = String.format("%d", colorSize.cnum!!.toInt() + 1)
        // calcTotals runs after every count change so the totals follow the edited size.
        activity.calcTotals()
    }

    override fun onChildSub(parentPosition: Int, childPosition: Int) {
        // 尺码列表减少数量
        val colorSize = activity.adapter!!.goodsList[parentPosition - 3].item!![childPosition]
        // Works the same as add but subtracts one, for example "4" becomes "3".
        colorSize.cnum = String.format("%d", colorSize.cnum!!.toInt() - 1)
        activity.calcTotals()
    }

    // 删除确认回调
    class DeleteConfirmCallback(
        private val activity: ActivityInStoreAdd,
        private val position: Int
    ) : TipDialogs.TipDialogListener {
        override fun onConfirm() {
            // The delete work is posted to the UI thread with the row position and code 0.
            activity.runOnUiThread(ActivityTaskRunnable(position, 0, activity))
        }

        /**
         * Cancelling the confirm dialog leaves the list unchanged.
         */
        override fun cancel() {
            // 不做任何操作
        }
    }
}
