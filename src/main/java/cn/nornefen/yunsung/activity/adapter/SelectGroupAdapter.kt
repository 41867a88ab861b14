/*
 * Lists strings with a check mark on the chosen ones and reports row taps to ActionClickListener3
 * with code 9. When mode is 34 the strings are season codes shown as Chinese labels; in any other
 * mode they are shown as they are. The "ALL" entry shows as 不限 and counts as chosen when nothing
 * else is.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R

class SelectGroupAdapter(val context: Context)
    : RecyclerView.Adapter<SelectGroupAdapter.SelectGroupHolder>() {

    var items: ArrayList<String> = ArrayList()
    var selected: ArrayList<String> = ArrayList()
    /**
     * 34 selects the season label table in onBindViewHolder. Any other value shows the raw
     * strings.
     */
    var mode = 34

    class SelectGroupHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {

        val checkIcon: AppCompatImageView
        val nameText: TextView
        val rowView: View

        init {
            checkIcon = itemView.findViewById(R.id.item_select_group_img)
            nameText = itemView.findViewById(R.id.item_select_group_name)
            rowView = itemView.findViewById(R.id.item_select_group_view)
        }

    }

    override fun onBindViewHolder(holder: SelectGroupHolder, position: Int) {
        val season = items[position]
        with(holder) {
            nameText.text = if(mode == 34) {
                // Codes missing from the table, "ALL" among them, fall through to 不限.
                when(season) {
                    "Spring" -> "春季"
                    "Summer" -> "夏季"
                    "Autumn" -> "秋季"
                    "Winter" -> "冬季"
                    "Fstsnd" -> "春夏"
                    "Fsttrd" -> "春秋"
                    "Trdfth" -> "秋冬"
                    else -> "不限"
                }
            } else {
                // Outside season mode only the literal "ALL" is relabelled.
                if("ALL" == season) "不限" else season
            }
            rowView.setOnClickListener(ActionClickListener3(9, this@SelectGroupAdapter, season))
            // An empty selection means "no limit", so only the "ALL" row is checked. Example: with
            // items ["ALL","Spring"], an empty selection checks ALL, and selected ["Spring"]
            // checks only Spring.
            checkIcon.visibility = if(if(selected.isEmpty()) "ALL" == season else selected.contains(season))
                View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int)
            : SelectGroupHolder =
            SelectGroupHolder(LayoutInflater.from(context).inflate(R.layout.item_select_group, p0, false))

}
