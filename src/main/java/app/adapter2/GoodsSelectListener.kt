/*
 * Routes a click to the adapter callback: type 0 calls onSubtract with position minus one, any
 * other type calls onItemClick.
 */
package app.adapter2

import android.view.View

class GoodsSelectListener(val adapter: GoodsSelectAdapter, val position: Int, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                adapter.callback.onSubtract(position - 1)
            }
            else -> adapter.callback.onItemClick()
        }
    }
}
