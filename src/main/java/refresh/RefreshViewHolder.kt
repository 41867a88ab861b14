package refresh

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R

/** The load-more footer row (item_refresh). */
class RefreshViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val refreshView: View = view

    /** threshold 650: more can be loaded by a tap; any other value: a load is running. */
    fun bind(threshold: Int, context: Context) {
        refreshView.findViewById<TextView>(R.id.item_refresh_tv).text =
            if (threshold == 650) "点击加载更多" else "加载中…"
    }
}
