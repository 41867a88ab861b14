/*
 * Confirm handler for the call-phone dialog. On confirm it calls callPhone on the guest screen if
 * CALL_PHONE is already granted, and otherwise asks for it through EasyPermissions with request
 * code 101. Cancel does nothing.
 */
package app.listeners

import android.Manifest
import cn.nornefen.yunsung.activity.yuncang.ActivityGuest
import pub.devrel.easypermissions.EasyPermissions
import app.util.TipDialogs

class CallPermission(private val guest: ActivityGuest): TipDialogs.TipDialogListener {
    override fun onConfirm() {
        arrayOf(Manifest.permission.CALL_PHONE).apply {
            if (EasyPermissions.hasPermissions(guest, *this)) {
                guest.callPhone()
            } else {
                EasyPermissions.requestPermissions(guest, "拨打电话权限", 101, *this)
            }
        }
    }

    override fun cancel() {
    }
}
