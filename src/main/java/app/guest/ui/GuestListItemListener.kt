/*
 * Reacts to taps inside each row of the guest list adapter, using the row position to read
 * activity.adapter.items. A row tap opens the store screen, and an account tap opens account
 * details for a result. A call tap checks the number and asks for confirmation, and the nested
 * callback then checks the call permission before calling.
 */
package app.guest.ui

import android.Manifest
import android.content.Intent
import android.text.TextUtils
import app.adapter2.GuestAccountAdapter
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestList
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestAccountDetails
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStore
import pub.devrel.easypermissions.EasyPermissions
import app.util.TipDialogs

class GuestListItemListener(
    val activity: ActivityGuestList
) : GuestAccountAdapter.GuestAccountListener {

    override fun onStoreCountClick() {}

    override fun onItemClick(position: Int) {
        val it = Intent(activity.getContext(), ActivityWholeGuestStore::class.java)
        // position indexes adapter.items directly, so it must be valid for the current list.
        it.putExtra("data", activity.adapter!!.items[position])
        activity.startActivity(it)
    }

    override fun onCallClick(position: Int) {
        // The number is kept on the activity because the confirm callback calls callPhone with no
        // arguments.
        activity.phoneNumber = activity.adapter!!.items[position].contactat
        // A blank number and the literal text "null" both count as missing, so no dialog is shown.
        if (TextUtils.isEmpty(activity.phoneNumber) || activity.phoneNumber == "null") {
            activity.showToast("未填写电话号码", false)
            return
        }
        TipDialogs.showCustomConfirm(
            activity.getContext(),
            "是否拨打电话 ${activity.phoneNumber} ？",
            "取消",
            CallConfirmCallback(activity)
        )
    }

    override fun onAccountClick(position: Int) {
        val it = Intent(activity.getContext(), ActivityWholeGuestAccountDetails::class.java)
        it.putExtra("data", activity.adapter!!.items[position])
        activity.startActivityForResult(it, 111)
    }

    class CallConfirmCallback(
        val activity: ActivityGuestList
    ) : TipDialogs.TipDialogListener {

        override fun cancel() {}

        override fun onConfirm() {
            val permissions = arrayOf(Manifest.permission.CALL_PHONE)
            // With CALL_PHONE already granted the call goes ahead; otherwise only the request with
            // code 101 is made, and no call is placed from here.
            if (EasyPermissions.hasPermissions(activity, *permissions)) {
                activity.callPhone()
            } else {
                EasyPermissions.requestPermissions(
                    activity,
                    "拨打电话权限",
                    101,
                    *permissions
                )
            }
        }
    }
}
