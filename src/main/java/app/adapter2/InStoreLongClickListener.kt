/*
 * Forwards a long press to the adapter's listener and returns true to consume it.
 */
package app.adapter2

import android.view.View

class InStoreLongClickListener(private val adapter: InStoreAdapter, private val pos: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.listener.onItemLongClick(pos)
        return true
    }
}
