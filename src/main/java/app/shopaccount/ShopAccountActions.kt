/*
 * Handles the taps and edits that the sale adapter reports for the shop account screen, acting on
 * the activity's adapter, dialogs and pickers. Type taps call loadAccounts(1) until account data
 * exists, then open the type picker. The store field starts the store picker, and the date field
 * opens a DatePickerDialog seeded from the adapter's time. An item tap opens a shared amount
 * dialog, created on first use and kept on the activity, and preloads it with that member's wallet
 * value. The adapter must be set before any callback runs, since each one dereferences it with !!.
 */
package app.shopaccount

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.SaleNewAdapter.SaleNewCallback
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import unnamed.ViewHelper
import app.util.ToastUtils

class ShopAccountActions(
    val activity: ActivityShopAccountNew,
) : SaleNewCallback {

    /** Toggles the member detail rows once a store is chosen, loading the members first. */
    fun onDetailClick() {
        val current = activity.adapter!!
        // Without a store nothing is toggled: a toast asks for one and the method returns.
        if (current.store == null) {
            ToastUtils.showToast(activity.context, 2, "请先选择店铺")
            return
        }
        val selector = activity.adapter!!
        // Only when detail is already on and allVips is still null does it call loadAccounts(2)
        // and return, skipping both the toggle and the notify. Every other path flips showDetail
        // and refreshes the list.
        if (selector.showDetail) {
            if (activity.allVips == null) {
                activity.loadAccounts(2)
                return
            } else {
                val snapshot = activity.adapter!!
                val source = activity.adapter!!
                snapshot.showDetail = !source.showDetail
            }
        } else {
            val snapshot = activity.adapter!!
            val source = activity.adapter!!
            snapshot.showDetail = !source.showDetail
        }
        activity.adapter!!.notifyDataSetChanged()
    }

    override fun onInputChanged() {
        // Every edit the adapter reports re-evaluates the submit state on the activity.
        activity.refreshSubmitState()
    }

    /** Second type field: the same two-level type picker as the first. */
    override fun onType2Click() = onTypeClick()

    /** Head row's date field: picks the transaction date. */
    override fun onTimeClick() {
        val format = activity.dateFormat
        val dataSet = activity.adapter!!
        // The adapter's time string must match dateFormat, otherwise parse throws before any
        // dialog opens.
        val date = format.parse(dataSet.time)
        val time = Calendar.getInstance()
        time.setTime(date)
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the stored date
        // passes through unchanged.
        DatePickerDialog(
            activity,
            DatePickerListener(0, activity),
            time.get(Calendar.YEAR),
            time.get(Calendar.MONTH),
            time.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    override fun onItemClick(index: Int) {
        // The dialog, its views, the text watcher and the cancel listener are wired only once, and
        // later taps reuse them.
        if (activity.dialog == null) {
            activity.dialog = Dialog(activity.context)
            val layout = LayoutInflater.from(activity.context).inflate(R.layout.dialog_price, null)
            activity.tipView = layout.findViewById<TextView?>(R.id.dialog_num_title)
            activity.editText = ViewHelper.findRequiredDialogView(activity.dialog, layout, R.id.dialog_num_et) as EditText
            activity.pendingView = layout.findViewById<View>(R.id.dialog_num_sure)
            layout.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(NewAccountDialogListener(activity, 1))
            activity.editText!!.addTextChangedListener(PriceTextWatcher(activity))
            activity.hintView = layout.findViewById<TextView>(R.id.dialog_num_tip)
        }
        // The confirm listener is replaced on every open so that it carries the current index,
        // with action 17.
        activity.pendingView!!.setOnClickListener(DispatchClickListener(index, 17, activity))
        activity.hintView!!.visibility = View.VISIBLE
        activity.tipView!!.text = "输入金额"
        activity.editText!!.setInputType(8194)
        activity.editText!!.hint = "请输入金额"
        val accounts = activity.adapter!!.vipList!!
        // index is one past the list position, so index 1 reads vipList[0] and index 0 would
        // throw.
        val account = accounts[index - 1]
        // A null wallet shows "0.00", and the cursor is then moved to the end of the text.
        activity.editText!!.setText(account.wallet ?: "0.00")
        activity.editText!!.setSelection(activity.editText!!.text.toString().length)
        val timer = Timer()
        val refresh = ShopAccountRefreshTask(activity)
        // After 400 ms the task runs ShopAccountRefreshTask once on the Timer's background thread,
        // then cancels the timer so that thread ends.
        timer.schedule(object : TimerTask() {
            override fun run() {
                refresh.run()
                timer.cancel()
            }
        }, 400)
        activity.dialog!!.show()
    }

    override fun onTypeClick() {
        // Empty accountData means the types are not loaded yet, so loadAccounts(1) is called
        // instead of opening the picker.
        if (activity.accountData.isEmpty()) {
            activity.loadAccounts(1)
        } else {
            activity.openAccountTypePicker()
        }
    }

    /** Head row's store field: opens the store picker (result 434). */
    override fun onStoreClick() {
        activity.startActivityForResult(
            Intent(activity.context, ActivitySelectStore::class.java),
            434
        )
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }
}
