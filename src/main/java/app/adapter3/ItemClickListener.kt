/*
 * Sends a click on a SupplierAdapter row to that adapter's listener with the stored position: kind
 * 0 calls onItemClick, and any other kind calls onPhoneCall.
 */
package app.adapter3

import android.view.View

class ItemClickListener(val adapter: SupplierAdapter, val pos: Int, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(kind) {
            0 -> {
                adapter.listener.onItemClick(pos)
            }
            else -> {
                adapter.listener.onPhoneCall(pos)
            }
        }
    }
}
