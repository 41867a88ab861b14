/*
 * Routes a click to the adapter callback: type 0 calls onAdd with position minus one, any other
 * type calls onNumEdit.
 */
package app.adapter2

import android.view.View

class GoodsCountListener(val adapter: GoodsSelectAdapter, val position: Int, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> adapter.callback.onAdd(position - 1)
            else -> adapter.callback.onNumEdit()
        }
    }
}
