/*
 * Forwards a click to the SaleGoodsAdapter listener as a page step: flag 0 goes to the previous
 * page and any other value to the next.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View

class PageClickListener(private val actionFlag: Int, private val owner: SaleGoodsAdapter) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(actionFlag) {
            0 -> owner.listener.onPrevPage()
            else -> owner.listener.onNextPage()
        }
    }
}
