package app.adapter2

import android.view.View

/**
 * Child-row controls of WholeGoodsAdapter: action 0 is the second info cell (season), 1 the
 * subtract button, and any other value the edit button (discount dialog).
 */
class PairClickListener(val owner: WholeGoodsAdapter, val firstArg: Int, val secondArg: Int, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // The host's onChildSub opens the season popup for the line.
            0 -> owner.listener.onChildSub(firstArg, secondArg)
            // The host's onChildDelete takes one off the line.
            1 -> owner.listener.onChildDelete(firstArg, secondArg)
            else -> owner.listener.onChildAdd(firstArg, secondArg)
        }
    }
}
