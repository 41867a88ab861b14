/*
 * Binds a flat list of RoleEntity rows into a RecyclerView as an indented tree, each row showing a
 * name, an expand arrow and a checked or unchecked mark. The owner fills items and then notifies
 * the adapter, and each bind reads only the entity at its position. Taps on the row and on the
 * mark are wrapped in ClickHandler and DispatchClickListener, along with the position and this
 * adapter.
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

class RoleCheckAdapter(val context: Context, val listener: CheckListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Pixels per tree level come from 12 dp scaled by screen density. For example, density 2.0 gives
   * 24 px, so a level-3 row gets 72 px of left padding.
   */
  val indentPx = context.resources.displayMetrics.density * 12
  var items = arrayListOf<RoleEntity>()

  override fun getItemCount() = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val v = LayoutInflater.from(context).inflate(R.layout.item_tree, parent, false)
    return CheckHolder(v)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only ever creates CheckHolder.
    holder as CheckHolder
    val entity = items[position]
    holder.nameView.text = entity.displayname
    holder.arrowView.setImageResource(
        if (entity.isExpand) R.mipmap.arrow_down else R.mipmap.arrow_right
    )
    holder.rowView.setOnClickListener(ClickHandler(position, 25, this))
    holder.rowView.setPadding(entity.level * indentPx.toInt(), 0, 5, 0)
    holder.arrowView.alpha = if (entity.isExpand) 0.5f else 1f
    // Both flags are compared as strings, and the mark is checked only when each equals "1". A row
    // with parent "1" and child "0" shows unchecked.
    if (entity.parent == "1" && entity.child == "1") {
      holder.selectView.visibility = View.VISIBLE
      holder.selectView.setImageResource(R.mipmap.ic_checked)
    } else {
      holder.selectView.visibility = View.VISIBLE
      holder.selectView.setImageResource(R.mipmap.ic_uncheck)
    }
    holder.selectView.setOnClickListener(DispatchClickListener(position, 27, this))
  }

  interface CheckListener {
    fun onToggle(position: Int)
    fun onSelect(position: Int)
  }

  class CheckHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    /**
     * Views are looked up once per holder so binding does not search again, and !! throws if
     * item_tree lacks one of these ids.
     */
    val nameView = rootView.findViewById<TextView>(R.id.myTree_tv)!!
    val arrowView = rootView.findViewById<AppCompatImageView>(R.id.myTree_img)!!
    val rowView = rootView.findViewById<View>(R.id.myTree_view)!!
    val selectView = rootView.findViewById<AppCompatImageView>(R.id.myTree_select)!!
    val diverView = rootView.findViewById<View>(R.id.myTree_diver)!!
  }
}
