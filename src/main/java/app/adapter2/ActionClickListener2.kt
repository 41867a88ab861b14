package app.adapter2

import android.view.View

/**
 * Child-row controls of WholeGoodsAdapter: action 0 is the size cell, 1 the add button, 2 the
 * quantity, and any other value the mark (type) toggle. Both positions pass through unchanged.
 */
class ActionClickListener2(val owner: WholeGoodsAdapter, val firstArg: Int, val secondArg: Int, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> owner.listener.onChildSizeClick(firstArg, secondArg)
            // The host's onChildEdit adds one to the line.
            1 -> owner.listener.onChildEdit(firstArg, secondArg)
            2 -> owner.listener.onChildNumChange(firstArg, secondArg)
            else -> owner.listener.onChildTypeChange(firstArg, secondArg)
        }
    }
}
