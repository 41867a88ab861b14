package cn.nornefen.yunsung.activity.adapter

import android.view.View

class DispatchClickListener(private val adapter: WholeStockExpandableAdapter,
                            private val groupPosition: Int,
                            private val childPosition: Int,
                            private val type: Int)
    : View.OnClickListener {

    override fun onClick(v: View) {
        // No caller builds this listener, and the adapter's listener has no onChildClick,
        // onChildSecondClick or onOtherClick (the calls of types 0, 1 and else): they are dropped.
        when(type) {
            0 -> {}
            1 -> {}
            else -> {}
        }
    }
}
