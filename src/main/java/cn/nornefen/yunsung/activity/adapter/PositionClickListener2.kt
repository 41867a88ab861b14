/*
 * Forwards a row click to InStoreAdapter's listener with the stored position: type 0 calls
 * onGroupDelete, and any other type calls onGroupNumSet.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View

class PositionClickListener2(private val adapter: InStoreAdapter, private val pos: Int, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> adapter.listener?.onGroupDelete(pos)
            else -> adapter.listener?.onGroupNumSet(pos)
        }
    }
}
