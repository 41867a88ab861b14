/*
 * Adds 2 pixels above and below each list item, so neighbouring items sit 4 pixels apart.
 */
package app.vip.listener

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = 2
        outRect.bottom = 2
    }
}
