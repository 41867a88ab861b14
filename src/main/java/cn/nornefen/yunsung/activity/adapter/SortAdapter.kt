/*
 * Lays out sort entries as fixed-size, centred text cells for an adapter-backed view. Each cell is
 * a quarter of the screen width after 10 dp is taken off, and 45 dp high. Rows are recycled
 * through a holder kept in the view tag, and every bind resets the text, size and gravity.
 */
package cn.nornefen.yunsung.activity.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SortEntity

class SortAdapter(private val context: Context, val sorts: ArrayList<SortEntity>) : BaseAdapter() {

    /**
     * Read from the context's resources once, when the adapter is built.
     */
    private val metrics: DisplayMetrics = context.resources.displayMetrics

    class SortViewHolder(view: View) {

        val view: View = view.findViewById(R.id.item_tv_view)
        val nameText: TextView = view.findViewById(R.id.item_tv_tv)
    }

    override fun getCount(): Int = sorts.size

    override fun getItem(position: Int): Any = sorts[position]

    override fun getItemId(position: Int): Long = position.toLong()

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val viewHolder: SortViewHolder
        if (convertView == null) {
            // The null parent is why the lint check is suppressed.
            view = LayoutInflater.from(context).inflate(R.layout.item_tv, null)
            viewHolder = SortViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as SortViewHolder
        }
        // 10 dp converted to pixels; at density 3 this is 30 px.
        val add = 10 * metrics.density
        // On a 1080 px wide screen at density 3, (1080 - 30) / 4 = 262.5, which toInt below
        // truncates to 262.
        val w = (metrics.widthPixels - add) / 4
        // LinearLayout.LayoutParams fits only if the text's parent in item_tv is a LinearLayout.
        sorts[position].apply {
            viewHolder.nameText.text = sortname
            // The height is 45 dp, so density 2.75 gives 2.75 * 45 = 123.75, which becomes
            // 123 px.
            viewHolder.nameText.layoutParams = LinearLayout.LayoutParams(w.toInt(),
                (metrics.density * 45).toInt())
            viewHolder.nameText.gravity = Gravity.CENTER
        }
        return view
    }
}
