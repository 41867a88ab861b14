/*
 * Renders RoleEntity rows as an indented tree with a single-selection mark, where the row whose id
 * matches selectedEntity shows ic_select and every other row shows ic_no_select. Callers assign
 * items and selectedEntity and then notify the adapter to rebind. Taps on the row and on the mark
 * are wrapped in ClickHandler and DispatchClickListener with the row position and this adapter.
 * SelectListener names the toggle and select callbacks.
 */
package app.staff

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.RoleEntity

class SingleSelectAdapter(val context: Context, val listener: SelectListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  val indentPx = context.resources.displayMetrics.density * 10
  var items = arrayListOf<RoleEntity>()
  /**
   * Null means nothing is selected, so every row shows ic_no_select. Matching is by id, so a copy
   * of the chosen entity still counts as selected.
   */
  var selectedEntity: RoleEntity? = null

  override fun getItemCount() = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val v = LayoutInflater.from(context).inflate(R.layout.item_tree, parent, false)
    return SelectHolder(v)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    holder as SelectHolder
    val entity = items[position]
    holder.nameView.text = entity.name
    holder.arrowView.setImageResource(
        if (entity.isExpand) R.mipmap.arrow_down else R.mipmap.arrow_right
    )
    holder.rowView.setOnClickListener(ClickHandler(position, 26, this))
    // Unlike the other two tree adapters, rows here also get 5 px of top and bottom padding
    // besides the level indent.
    holder.rowView.setPadding(entity.level * indentPx.toInt(), 5, 5, 5)
    holder.arrowView.alpha = if (entity.isExpand) 0.5f else 1f
    holder.selectView.setOnClickListener(DispatchClickListener(position, 28, this))
    holder.selectView.visibility = View.VISIBLE
    // The property is copied to a local so the mutable nullable property can be smart-cast.
    val selected = selectedEntity
    holder.selectView.setImageResource(
        if (selected != null && selected.id == entity.id) R.mipmap.ic_select else R.mipmap.ic_no_select
    )
  }

  interface SelectListener {
    fun onToggle(position: Int)
    fun onSelect(position: Int)
  }

  class SelectHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val nameView = rootView.findViewById<TextView>(R.id.myTree_tv)!!
    val arrowView = rootView.findViewById<AppCompatImageView>(R.id.myTree_img)!!
    val rowView = rootView.findViewById<View>(R.id.myTree_view)!!
    val selectView = rootView.findViewById<AppCompatImageView>(R.id.myTree_select)!!
    val diverView = rootView.findViewById<View>(R.id.myTree_diver)!!
  }
}
