/*
 * Forwards a click to the adapter's listener: mode 0 means the row, any other mode means details.
 */
package app.adapter2

import android.view.View

class InStoreClickListener(private val adapter: InStoreAdapter, private val pos: Int, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> adapter.listener.onItemClick(pos)
            else -> adapter.listener.onDetailsClick(pos)
        }
    }
}
