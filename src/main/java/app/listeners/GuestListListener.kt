/*
 * Reacts to actions on rows of the guest list. A tap opens that guest's store screen with the
 * current date range. The phone action stores the number on the screen and asks for confirmation
 * through CallPermission. The credit action shows a reusable dialog for entering a new debt
 * amount, with its views kept as fields on the guest screen.
 */
package app.listeners

import android.app.Dialog
import android.content.Intent
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import app.adapter3.SupplierAdapter
import app.guest.ui.GuestActionClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStore
import cn.nornefen.yunsung.entity.SupplierEntity
import java.util.Timer
import java.util.TimerTask
import app.util.TipDialogs
import unnamed.CommonUtils

class GuestListListener(private val guest: ActivityGuest): SupplierAdapter.SupplierListener {

    override fun onItemClick(position: Int) {
        val entity = guest.mAdapter!!.items[position]
            Intent(guest.context, ActivityGuestStore::class.java).apply {
                putExtra("data", entity)
                putExtra("ds", guest.beginTime)
                putExtra("de", guest.endTime)
                guest.startActivity(this)
            }
    }

    override fun onPhoneCall(i: Int) {
        val supplierEntity = guest.mAdapter!!.items[i]
        // The number is stored on the screen before the dialog is shown, and the same field is
        // used in the dialog text.
        guest.phoneNumber = supplierEntity.contactat
        TipDialogs.showCustomConfirm(guest.context,
                "是否拨打电话 ${guest.phoneNumber} ？", "取消", CallPermission(guest))
    }

    override fun onBandToggle(position: Int) {
        val guests = guest.mAdapter!!.items[position]
        // The dialog and its views are built only once and are then reused for every later row.
        // The title, input, confirm and tip views are stored in fields on the guest screen so that
        // later calls can refill them.
        if (guest.sortDialog == null) {
            guest.sortDialog = Dialog(guest.context)
            LayoutInflater.from(guest.context).inflate(R.layout.dialog_price, null).apply {
                guest.emptyText = findViewById(R.id.dialog_num_title)
                // The input is looked up through CommonUtils together with the dialog, unlike the
                // other views, which come straight from the inflated layout.
                guest.searchInput = CommonUtils.findRequiredDialogView(guest.sortDialog, this, R.id.dialog_num_et) as EditText
                guest.emptyView = findViewById(R.id.dialog_num_sure)
                findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(GuestClickListener(guest, 8))
                guest.searchInput!!.addTextChangedListener(GuestPriceTextWatcher(guest))
                guest.moreView = findViewById(R.id.dialog_num_tip)
            }
        }
        // The confirm listener is rebound on every call so that it acts on the row tapped this
        // time, not on the row the dialog was first built for.
        guest.emptyView!!.setOnClickListener(GuestActionClickListener(5, guest, guests))
        guest.moreView!!.visibility = View.VISIBLE
        guest.emptyText!!.text = "欠款金额"
        guest.moreView!!.text = "请输入最新欠款金额"
        // The field is prefilled with the guest's current credit and the cursor is placed at its
        // end, so typing continues after the existing value.
        guest.searchInput!!.setText(guests.credit)
        guest.searchInput!!.setSelection(guest.searchInput!!.text.toString().length)
        // The input accepts numbers with a decimal point.
        guest.searchInput!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        guest.searchInput!!.hint = "请输入最新欠款金额"
        // Each call starts a new Timer, which is cancelled once the task has run. The task runs on
        // that timer's thread 400 ms later, not on the UI thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    GuestTimerTask(guest).run()
                } finally {
                    timer.cancel()
                }
            }
        }, 400)
        // The dialog appears at once, while the timer task runs about 400 ms later.
        guest.sortDialog!!.show()
    }
}
