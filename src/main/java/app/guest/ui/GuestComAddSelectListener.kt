/*
 * Returns the tapped supplier to the caller. setPosition puts items[index] of the adapter held in
 * dataRef under the extra "data", sets result code 1 and closes the screen. dataRef.element must
 * be set before any tap, or the !! throws.
 */
package app.guest.ui

import android.content.Intent
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import app.adapter2.SupplierAdapter4
import kotlin.jvm.internal.Ref

class GuestComAddSelectListener(
    private val activity: ActivityGuestComAdd,
    private val dataRef: Ref.ObjectRef<SupplierAdapter4?>
) : IndexCallback {
    override fun setPosition(index: Int) {
        val intent = Intent()
        intent.putExtra("data", dataRef.element!!.items[index])
        activity.setResult(1, intent)
        activity.onBackPressed()
    }
}
