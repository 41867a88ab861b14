/*
 * Acts on a dialog button press by the kind set at construction: KIND_INSTALL starts
 * AppUpdater.installUpdate on the target activity, and any other kind notifies the target as an
 * optional CancelCallback.
 */
package app.message.callbacks

import android.content.DialogInterface

import cn.nornefen.yunsung.activity.message.ActivityMessageList
import cn.nornefen.yunsung.activity.message.MessageUpdatePermission

import app.callback.CancelCallback
import updater.AppUpdater

class ConfirmDialogClickListener(
    private val kind: Int,
    private val target: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            KIND_INSTALL -> {
                val activity = target as ActivityMessageList
                AppUpdater.installUpdate(activity, MessageUpdatePermission(activity))
            }
            else -> {
                // A null target makes the press a no-op; a target of any other type throws
                // ClassCastException.
                val callback = target as CancelCallback?
                callback?.onCancel()
            }
        }
    }

    companion object {

        const val KIND_INSTALL = 0
    }
}
