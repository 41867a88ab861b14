/*
 * Starts a drag on the owning adapter's dragListener when a row's handle is pressed down. kind
 * selects the adapter type: 0 expects a DefineItemAdapter and any other value a PrintItemAdapter.
 * A mismatch fails the cast.
 */
package ui.recycler

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DragTouchListener(private val owner: RecyclerView.Adapter<*>, private val holder: RecyclerView.ViewHolder, private val kind: Int)
    : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (kind) {
            0 -> { // DEFINE
                val self = owner as DefineItemAdapter
                val hold = holder
                // event must not be null; only ACTION_DOWN starts the drag.
                if (event!!.actionMasked == MotionEvent.ACTION_DOWN) {
                    self.dragListener.startDrag(hold)
                }
            }
            else -> { // PRINT
                val self = owner as PrintItemAdapter
                val hold = holder as PrintItemAdapter.PrintItemHolder
                if (event!!.actionMasked == MotionEvent.ACTION_DOWN) {
                    self.dragListener.startDrag(hold)
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own handling of the event
        // still runs.
        return false
    }
}
