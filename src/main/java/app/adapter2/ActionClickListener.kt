/*
 * Routes a click on a guest-account row to the adapter's listener: action 0 opens the account
 * record, any other action opens the item.
 */
package app.adapter2

import android.view.View

class ActionClickListener(private val owner: GuestAccountAdapter, private val position: Int, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                owner.listener.onAccountClick(position)
            }
            else -> {
                owner.listener.onItemClick( position)
            }
        }
    }
}
