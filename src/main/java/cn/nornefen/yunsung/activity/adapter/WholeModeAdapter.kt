/*
 * Lists whole-mode templates by name and shows a check on the template whose id equals selectedId.
 * The list may be null, which the adapter shows as an empty list. Edit controls are always hidden
 * and rows take no clicks.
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
import cn.nornefen.yunsung.entity.ModeEntity

class WholeModeAdapter(private val c: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list: MutableList<ModeEntity>? = null
    var selectedId: Int? = null
    // ActivityWholeMode 的监听用 datas / defaultId 称呼同一列表与默认模板
    val datas get() = list
    /**
     * Alias that reads and writes selectedId, so setting either property changes the same mark.
     */
    var defaultId: Int?
        get() = selectedId
        set(value) { selectedId = value }

    override fun onBindViewHolder(hd: RecyclerView.ViewHolder, position: Int) {
        val h = hd as WholeModeHolder
        val me = list!![position]
        h.nameView.text = me.tmplname
        h.editView.visibility = View.INVISIBLE
        h.imageView.visibility = when {
            // A null id or an id of 0 means that no template is marked; for example, with
            // selectedId 5 only the row whose id is 5 shows the check.
            selectedId == null || selectedId == 0 -> View.GONE
            me.id == selectedId -> View.VISIBLE
            else -> View.GONE
        }
    }

    override fun onCreateViewHolder(p: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(c).inflate(R.layout.item_whole_mode, p, false)
        return WholeModeHolder(view)
    }

    /**
     * A null list counts as 0 rows, so onBindViewHolder and its list!! are never reached before a
     * list is set.
     */
    override fun getItemCount() = list?.size ?: 0

    class WholeModeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById<TextView>(R.id.item_whole_mode_name)!!
        val editView: View = view.findViewById<View>(R.id.item_whole_mode_edit)!!
        val imageView: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.item_whole_mode_img)!!
    }

}
