package app.listeners2

import android.content.DialogInterface

/**
 * "取消" button of the AlertDialogs built by QRCodeLongClickListener (kind 0) and
 * WholeInStoreClickListener (kind 1): both only close the dialog.
 */
class EditorActionListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
