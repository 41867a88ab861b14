package adapterlist

import android.view.View

// Click listener that forwards two positions to the adapter's listener by click type
class PairClickListener2(val adapter: InventoryExpAdapter3, val param1: Int, val param2: Int, val clickType: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Type 0 calls onPrimaryClick and every other value calls onSecondaryClick. Both receive
        // the two positions unchanged.
        when (clickType) {
            0 -> adapter.listener.onPrimaryClick(param1, param2)
            else -> adapter.listener.onSecondaryClick(param1, param2)
        }
    }
}
