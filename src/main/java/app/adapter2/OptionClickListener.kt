/*
 * Forwards a click from a guest-account row to the adapter's listener: action 0 reports the store
 * count, other actions a call for the row's position.
 */
package app.adapter2

import android.view.View

class OptionClickListener(private val owner: GuestAccountAdapter, private val position: Int, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                owner.listener.onStoreCountClick()
            }
            else -> {
                owner.listener.onCallClick( position)
            }
        }
    }
}
