package adapterlist

import android.view.View

// Click listener that forwards two positions to the adapter's listener by click type
class PairClickListener2(val adapter: InventoryExpAdapter, val param1: Int, val param2: Int, val clickType: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Type 0 (the add button) calls onChildAdd and every other value (the number) calls onChangePrice. Both receive
        // the two positions unchanged.
        when (clickType) {
            0 -> adapter.listener?.onChildAdd(param1, param2)
            else -> adapter.listener?.onChangePrice(param1, param2)
        }
    }
}
