/*
 * Turns a tap in an AdapterView into a call on the listener of the RecyclerView adapter that owns
 * it. The tapped row index picks an entry from the inner BaseAdapter's list.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import androidx.recyclerview.widget.RecyclerView

// position selects the adapter pair: 0 for app settings, otherwise sorts
class ItemClickListener(private val adapter: BaseAdapter, private val owner: RecyclerView.Adapter<*>, private val position: Int) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, childId: Int, dataId: Long) {
        when(position) {
            0 -> {
                // childId is used directly as the list index. Both casts throw ClassCastException
                // if the adapters passed in don't match the position flag.
                val sts = (adapter as AppSettingAdapter).settings[childId]
                (owner as AppGroupAdapter).listener.onAppClick(sts)
            }
            else -> {
                val st = (adapter as SortAdapter).sorts[childId]
                (owner as SortGroupAdapter).listener.onSortSelected(st)
            }
        }
    }
}
