package cn.nornefen.yunsung.activity.adapter

import android.view.View

/**
 * Routes a click to the owning GoodsAdapter2's listener: type 0 calls onSelect with the bound
 * position, and any other type calls onClear.
 */
class IndexClickListener(
    private val owner: GoodsAdapter2,
    private val position: Int,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                owner.listener.onSelect(position)
            }
            else -> {
                owner.listener.onClear()
            }
        }
    }
}
