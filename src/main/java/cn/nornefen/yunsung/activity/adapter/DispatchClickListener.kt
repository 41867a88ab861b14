package cn.nornefen.yunsung.activity.adapter

import android.view.View

class DispatchClickListener(private val adapter: WholeStockExpandableAdapter,
                            private val groupPosition: Int,
                            private val childPosition: Int,
                            private val type: Int)
    : View.OnClickListener {

    override fun onClick(v: View) {
        // Types 0 and 1 pass the captured group and child positions. Any other type calls
        // onOtherClick without positions.
        when(type) {
            0 -> adapter.listener.onChildClick(groupPosition, childPosition)
            1 -> adapter.listener.onChildSecondClick(groupPosition, childPosition)
            else -> adapter.listener.onOtherClick()
        }
    }
}
