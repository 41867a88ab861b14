/*
 * On popup dismissal, restores full window opacity, returns the adapter's first item to the caller
 * as the data extra with result code 1, and leaves the screen through onBackPressed.
 */
package app.guest.ui

import android.content.Intent
import android.widget.PopupWindow
import app.adapter2.SupplierAdapter4
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import kotlin.jvm.internal.Ref
import app.util.WindowUtil

/**
 * Dismiss listener implementation
 */
class ComAddDismissListener(
    private val activity: ActivityGuestComAdd,
    private val adapterRef: Ref.ObjectRef<SupplierAdapter4>
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        WindowUtil.setBackgroundAlpha(activity, 1.0f)
        val data = Intent()
        // Needs at least one item in the adapter; an empty list throws here.
        data.putExtra("data", adapterRef.element.items[0])
        activity.setResult(1, data)
        activity.onBackPressed()
    }
}
