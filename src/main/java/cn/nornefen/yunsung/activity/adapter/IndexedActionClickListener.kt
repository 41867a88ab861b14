/*
 * Forwards a click, with its bound position and value, to the owning SaleGoodsAdapter's listener:
 * action 0 calls onEntryClick, 1 calls onEntrySelect and anything else calls onEntryAction.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View

class IndexedActionClickListener(private val owner: SaleGoodsAdapter, private val position: Int,
                                 private val value: Int, private val action: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        // owner.listener is read when the click happens, not when this listener is built.
        val func = when (action) {
            0 -> owner.listener::onEntryClick
            1 -> owner.listener::onEntrySelect
            else -> owner.listener::onEntryAction
        }
        func.invoke(position, value)
    }
}
