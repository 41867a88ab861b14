/*
 * Handles the user actions of ActivityReStoreAdd: keyboard show and hide, cost and quantity edits
 * on goods rows, row deletion, and choosing a supplier or a store. The dialogs and the supplier
 * popup are built on first use and kept on the activity. On each later use they are refilled and
 * their confirm buttons rebound, so they act on the current row. Row positions from the adapter
 * are 3 ahead of goodsList indexes. The adapter's goodsList is either the activity's full
 * goodsList or a supplier-filtered copy made in onSupplierSelected, and deletions update both.
 */
package app.instore.handlers

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.callback.DialogDismissListener
import app.callback.DismissHandler
import app.request.GoodsUtils as GoodsListUtil
import app.util.AppState
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter
import cn.nornefen.yunsung.activity.adapter.MultiClickListener
import cn.nornefen.yunsung.activity.adapter.SupplierAdapter
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import unnamed.CommonUtils
import java.util.Timer
import java.util.TimerTask

/**
 * Holds no state except activity, so the new instance handed to SupplierAdapter in
 * onSupplierSelect behaves the same as this one.
 */
class ReStoreAddListener(val activity: ActivityReStoreAdd) : ActivityBase3.SoftKeyBoardListener, InStoreAdapter.ActionListener, SupplierAdapter.OnSupplierSelectListener {

    override fun onKeyboardHide() {
        // Posts message 1 to the activity handler after a 400 ms delay instead of acting at once.
        activity.handler.sendEmptyMessageDelayed(1, 400L)
    }

    override fun onKeyboardShow() {
        activity.runOnUiThread(ReStoreAddRunnable(activity, 1))
    }


    override fun onGroupCostChange(group: Int) {
        // The price dialog and its views are created only once. Later calls reuse the cached
        // saveDialog, saveEdit and saveView.
        if (activity.saveDialog == null) {
            activity.saveDialog = Dialog(activity.getContext())
            val inflate = LayoutInflater.from(activity.getContext()).inflate(R.layout.dialog_price, null)
            activity.saveEdit = CommonUtils.setContentViewAndFind(activity.saveDialog, inflate, R.id.dialog_num_et) as EditText
            inflate.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(
                    ReStoreAddClickListener2(activity, 6)
            )
            // The title depends on the current user's comType: value 1 gets one wording, and every
            // other value gets the other.
            inflate.findViewById<TextView>(R.id.dialog_num_title).text =
                    if (AppState.currentUser!!.comType == 1) "修改进货价" else "修改成本价"
            activity.saveView = inflate.findViewById(R.id.dialog_num_sure)
            activity.saveDialog!!.setOnDismissListener(DismissHandler(3, activity))
            activity.saveEdit!!.addTextChangedListener(ReStoreSearchWatcher(activity))
        }
        // Because the dialog is reused, the field is refilled with this row's curcost on every
        // call. curcost must not be null here.
        activity.saveEdit!!.setText(activity.adapter!!.goodsList.get(group - 3).curcost!!)
        activity.saveEdit!!.selectAll()
        // The confirm listener is rebound on every call, so that ClickHandler targets the group
        // being edited now rather than the one from the first opening.
        activity.saveView!!.setOnClickListener(ClickHandler(group, 13, activity))
        activity.saveDialog!!.show()
        // TimerTask runs off the UI thread, so the work is posted with runOnUiThread. Cancelling
        // inside run ends the timer after its single 400 ms run.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                activity.runOnUiThread(ReStoreAddRunnable(activity, 2))
            }
        }, 400L)
    }

    override fun onChildEdit(group: Int, child: Int) {
        if (activity.dialog == null) {
            activity.dialog = Dialog(activity.getContext())
            val inflate = LayoutInflater.from(activity.getContext()).inflate(R.layout.dialog_num, null)
            activity.inputEdit = CommonUtils.setContentViewAndFind(activity.dialog, inflate, R.id.dialog_num_et) as EditText
            inflate.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(
                    View.OnClickListener { activity.dialog!!.dismiss() }
            )
            activity.inputView = inflate.findViewById(R.id.dialog_num_sure)
            activity.dialog!!.setOnDismissListener(DialogDismissListener(3, activity))
            activity.inputEdit!!.addTextChangedListener(ReStoreInputWatcher(activity))
        }
        // The quantity field starts with the item's current cnum, with the same 3-position offset
        // and reuse rules as the price dialog.
        activity.inputEdit!!.setText((GoodsListUtil.getItemAt(activity.adapter!!.goodsList.get(group - 3), child) as ColorSize).cnum!!)
        activity.inputEdit!!.selectAll()
        // The sure button is rebound with this group and child on each call, for the same reason
        // as in onGroupCostChange.
        activity.inputView!!.setOnClickListener(MultiClickListener(activity, group, child, 3))
        activity.dialog!!.show()
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                // The keyboard is raised 400 ms after the dialog shows, on the UI thread.
                activity.runOnUiThread { org.xutils.db.table.AppHelpers.showSoftInput(activity.inputEdit!!, activity.context) }
            }
        }, 400L)
    }

    override fun onChildAdd(group: Int, child: Int) {
        (AdapterUtils.getColorSizeItem(activity.adapter!!.goodsList.get(group - 3), child, "mAdapter!!.list[group - 3].item!![child]") as ColorSize)
                .apply {
                    // cnum is kept as a decimal string, so "4" becomes "5". A non-numeric cnum
                    // would throw.
                    cnum = String.format("%d", (cnum!!.toInt() + 1))
                }
        activity.recalculateTotals()
    }

    override fun onChildSub(group: Int, child: Int) {
        (AdapterUtils.getColorSizeItem(activity.adapter!!.goodsList.get(group - 3), child, "mAdapter!!.list[group - 3].item!![child]") as ColorSize)
                .apply {
                    // There is no lower bound, so a count of "0" becomes "-1".
                    cnum = String.format("%d", (cnum!!.toInt() - 1))
                }
        activity.recalculateTotals()
    }

    /**
     * Intentionally empty: setting a whole group's count does nothing on this screen.
     */
    override fun onGroupNumSet(group: Int) {}

    override fun onGroupDelete(group: Int) {
        // With a supplier filter active, the adapter holds a separate filtered copy, so the
        // goods is also removed from activity.goodsList.
        val removed = activity.adapter!!.goodsList.removeAt(group - 3)
        if (activity.adapter!!.goodsList !== activity.goodsList) activity.goodsList?.remove(removed)
        activity.recalculateTotals()
    }

    override fun onSupplierSelect() {
        if (activity.helper == null) {
            val inflate = LayoutInflater.from(activity.getContext()).inflate(R.layout.pop_recycle, null)
            val recyclerView = inflate.findViewById<View>(R.id.pop_recycle)!! as RecyclerView
            activity.recyclerView = recyclerView
            recyclerView.setLayoutManager(LinearLayoutManager(activity.getContext(), 1, false))
            val popupWindow = CustomPopupWindow(activity.getContext(), inflate)
            activity.helper = popupWindow
            popupWindow.setOnDismissListener(WindowAlphaResetListener(activity, 8))
        }
        // A fresh SupplierAdapter is made on every opening, while the popup and RecyclerView are
        // reused.
        activity.listAdapter = SupplierAdapter(activity.getContext(), ReStoreAddListener(activity))
        activity.recyclerView!!.setAdapter(activity.listAdapter)
        activity.listAdapter!!.suppliers = activity.suppliers
        // The adapter gets the full supplier list and the currently applied supplier, so it can
        // mark that supplier as selected.
        activity.listAdapter!!.selected = activity.adapter!!.supplierEntity
        activity.listAdapter!!.notifyDataSetChanged()
        // Dims the activity window to half opacity while the popup is shown.
        WindowUtil.setBackgroundAlpha(activity, 0.5f)
        activity.helper!!.showAtLocation(activity.findCachedViewById(cn.nornefen.yunsung.R.id.main) as LinearLayout, 80, 0, 0)
    }

    override fun onStoreSelect() {
        Intent(activity.getContext(), ActivitySelectStore::class.java).apply {
            putExtra("data", activity.adapter!!.storeEntity)
            // Passes the current store under "data". startActivityForResult tags the reply with
            // request code 434.
            activity.startActivityForResult(this, 434)
            activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
        }
    }

    override fun onSupplierSelected(selected: SupplierEntity) {
        activity.helper!!.dismiss()
        val id = selected.id
        // A supplier with a null id, or any id other than -1, filters the full list by supplierid:
        // choosing id 7 keeps only goods whose supplierid is 7. Id -1 restores the full list.
        if (id == null || id != -1) {
            val filtered = activity.goodsList!!.filterTo(ArrayList<GoodsEntity>()) { good ->
                good.supplierid == selected.id
            }
            // A new list is assigned; onGroupDelete removes a goods from both lists.
            activity.adapter!!.goodsList = filtered
        } else {
            // If there is no full list, it returns before supplierEntity is updated, so the
            // previous selection stays recorded.
            if (activity.goodsList == null) return
            activity.adapter!!.goodsList = activity.goodsList ?: ArrayList()
        }
        activity.adapter!!.supplierEntity = selected
        activity.adapter!!.notifyDataSetChanged()
    }

}
