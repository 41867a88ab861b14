package cn.nornefen.yunsung.activity.adapter

import android.view.View

/**
 * Colour/size row of InStoreAdapter: type 0 (the minus button) lowers the count, any other type
 * (the number) opens the count editor.
 */
class ChildSubClickListener(
    private val adapter: InStoreAdapter,
    private val group: Int,
    private val child: Int,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> adapter.listener?.onChildSub(group, child)
            else -> adapter.listener?.onChildEdit(group, child)
        }
    }
}
