/*
 * Routes a click on a child row of WholeStockExpandableAdapter to its listener: kind 0 edits, 1
 * deletes, and any other kind opens detail.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View

class ActionClickListener(val owner: WholeStockExpandableAdapter, val position: Int, val child: Int, val kind: Int): View.OnClickListener {
    override fun onClick(v: View) = when (kind) {
        0 -> owner.listener.onChildEdit(position, child)
        1 -> owner.listener.onChildDelete(position, child)
        else -> owner.listener.onChildDetail(position, child)
    }
}
