/*
 * Sends a click with its bound position and value to the owning SaleGoodsAdapter's listener,
 * picking onOffsetClick for action 0, onIndexClick for 1 and onIndexAction otherwise.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View

class IndexedClickListener(private val owner: SaleGoodsAdapter, private val position: Int,
                           private val value: Int, private val action: Int)
    : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            // action 0 reports the position shifted back by two
            0 -> owner.listener.onOffsetClick(position - 2, value)
            1 -> owner.listener.onIndexClick(position, value)
            else -> owner.listener.onIndexAction(position, value)
        }
    }
}
