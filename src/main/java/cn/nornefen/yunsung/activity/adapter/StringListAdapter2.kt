/*
 * Shows a list of strings, marks which ones are selected, and gives every row a
 * DispatchClickListener that carries its position. The selection lives in selectedItems, separate
 * from items, so the caller updates it and rebinds.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.wholesale.listener.WholeRecordActionListener
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import java.util.ArrayList

class StringListAdapter2(
    private val context: Context,
    listener: WholeRecordActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: StringSelectListener = listener

    interface StringSelectListener {
        fun onStringSelected(selected: String)
    }

    class StringViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.item_list_tv)

        val clickView: View = itemView.findViewById(R.id.item_list_view)

        val selectMark: View = itemView.findViewById(R.id.item_list_select)
    }

    var items = ArrayList<String>()

    var selectedItems = ArrayList<String>()

    override fun onCreateViewHolder(p: ViewGroup, pos: Int): StringViewHolder {
        return StringViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list,p,false))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        with(holder as StringViewHolder) {
            val item = items[pos]

            text.text = item

            // With nothing selected, only the entry whose text is exactly "全部" is marked.
            // Otherwise every entry equal to a selected string is marked, so duplicates in items
            // are marked together.
            val show = if(selectedItems.size == 0) {
                item == "全部"
            } else {
                selectedItems.contains(items[pos])
            }

            selectMark.visibility = if (show) View.VISIBLE else View.GONE

            // The listener gets the row position, the code 10 and this adapter.
            val dp = DispatchClickListener(pos, 10, this@StringListAdapter2)
            clickView.setOnClickListener(dp)
        }
    }
}
