package app.adapter2

import android.view.View

/**
 * Group buttons of WholeGoodsAdapter: action 0 (change price) calls onGroupChangePrice, and any
 * other value (the delete button) calls onGroupDelete.
 */
class SingleClickListener(val owner: WholeGoodsAdapter, val arg: Int, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 0) owner.listener.onGroupChangePrice(arg) else owner.listener.onGroupDelete(arg)
    }
}
