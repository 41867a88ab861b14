/*
 * Reacts to actions on supplier rows of ActivityGuestW. A phone tap stores the row's contact
 * number on the activity and asks for confirmation; confirming either calls straight away when
 * CALL_PHONE is granted or requests that permission. The toggle action reuses one lazily built
 * amount dialog whose views are cached on activity fields, rebinding its confirm button to the
 * tapped row each time and scheduling PriceDialogDelayTask 400 ms after showing the dialog.
 */
package app.guest.ui

import android.Manifest
import android.app.Dialog
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestW
import app.adapter3.SupplierAdapter
import app.util.TipDialogs
import pub.devrel.easypermissions.EasyPermissions
import unnamed.CommonUtils
import java.util.Timer
import java.util.TimerTask

class GuestSupplierItemListener(private val activity: ActivityGuestW) : SupplierAdapter.SupplierListener {

    override fun onItemClick(position: Int) {
    }

    override fun onPhoneCall(position: Int) {
        activity.phoneNumber = activity.adapter!!.items[position].contactat
        TipDialogs.showCustomConfirm(
            activity.context,
            "是否拨打电话 " + activity.phoneNumber + " ？",
            "取消",
            CallPermissionCallback(activity)
        )
    }

    override fun onBandToggle(position: Int) {
        val entity = activity.adapter!!.items[position]
        
        // The dialog and its views are built only once; later toggles reuse them.
        if (activity.unusedDialog == null) {
            activity.unusedDialog = Dialog(activity.context)
            val dialogView = LayoutInflater.from(activity.context).inflate(R.layout.dialog_price, null)
            
            activity.moreView = dialogView.findViewById(R.id.dialog_num_title)
            activity.searchEdit = CommonUtils.findRequiredDialogView(activity.unusedDialog, dialogView, R.id.dialog_num_et) as EditText
            activity.netWrongView = dialogView.findViewById(R.id.dialog_num_sure)
            
            dialogView.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(
                GuestWClickListener2(activity, 8)
            )
            
            // Attached inside the one-time block, so reusing the dialog never stacks a second
            // watcher on the field.
            activity.searchEdit!!.addTextChangedListener(DecimalInputWatcher(activity))
            activity.accountView = dialogView.findViewById(R.id.dialog_num_tip)
        }
        
        // Rebound on every call, so the cached dialog's confirm button always acts on the row just
        // tapped.
        activity.netWrongView!!.setOnClickListener(GuestActionClickListener(1, activity, entity))
        activity.accountView!!.visibility = View.VISIBLE
        activity.moreView!!.text = "欠款金额"
        activity.accountView!!.text = "请输入最新欠款金额"
        activity.searchEdit!!.setText(entity.credit)
        activity.searchEdit!!.setSelection(activity.searchEdit!!.text.toString().length)
        activity.searchEdit!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        activity.searchEdit!!.hint = "请输入最新欠款金额"
        
        val delayTimer = Timer()
        // Runs on the timer's own thread; the finally cancels the timer so its thread ends even if
        // the task throws.
        delayTimer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    PriceDialogDelayTask(activity).run()
                } finally {
                    delayTimer.cancel()
                }
            }
        }, 400)
        activity.unusedDialog!!.show()
    }
    
    class CallPermissionCallback(private val activity: ActivityGuestW) : TipDialogs.TipDialogListener {
        override fun onConfirm() {
            if (EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE)) {
                activity.callPhone()
            } else {
                // 101 is the request code the permission result comes back under.
                EasyPermissions.requestPermissions(activity, "拨打电话权限", 101, Manifest.permission.CALL_PHONE)
            }
        }
        
        override fun cancel() {}
    }
}
