/*
 * Shows RoleEntity rows as an indented tree whose trailing icon depends on viewMode. That icon is
 * either an edit flag gated by a permission check, a multi-select mark driven by checkedItems, or
 * a single-select mark driven by selectedEntity. Callers set viewMode and the selection state and
 * then refresh the adapter so rows rebind, since nothing here changes that state. Taps on the row
 * and on the icon go to ClickHandler and DispatchClickListener with the position and this adapter.
 */
package app.staff

import unnamed.containsSplit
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
import app.util.AppState

class RoleTreeAdapter(val context: Context, val listener: OnNodeClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * This is 10 dp per level, and toInt truncates, so density 2.625 gives 26 px rather than 26.25.
   */
  val indentPx = context.resources.displayMetrics.density * 10
  /** 当前被单选的节点 */
  var selectedEntity: RoleEntity? = null
  /**
   * Entries are matched by id rather than identity, so a copy of a row with the same id still
   * shows as selected.
   */
  val checkedItems = arrayListOf<RoleEntity>()
  /**
   * The adapter starts in edit-flag mode until a caller changes it.
   */
  var viewMode = 34
  var items = arrayListOf<RoleEntity>()

  override fun getItemCount() = items.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val v = LayoutInflater.from(context).inflate(R.layout.item_tree, parent, false)
    return TreeHolder(v)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val holder = holder as TreeHolder
    val entity = items[position]
    holder.nameView.text = entity.name
    holder.arrowView.setImageResource(
        if (entity.isExpand) R.mipmap.arrow_down else R.mipmap.arrow_right
    )
    holder.rowView.setOnClickListener(ClickHandler(position, 24, this))
    holder.rowView.setPadding(entity.level * indentPx.toInt(), 0, 5, 0)
    holder.arrowView.alpha = if (entity.isExpand) 0.5f else 1f
    // 34：编辑标识；35：多选；36、37：单选
    when (viewMode) {
      34 -> {
        // The flag is shown only when containsSplit returns true for AppState.permissions and
        // "694". Otherwise GONE removes it from the layout instead of leaving a blank gap.
        if (containsSplit(AppState.permissions, "694")) {
          holder.selectView.visibility = View.VISIBLE
        } else {
          holder.selectView.visibility = View.GONE
        }
        holder.selectView.setImageResource(R.drawable.ic_editflag)
      }
      35 -> {
        holder.selectView.visibility = View.VISIBLE
        // This does a linear scan of checkedItems on every bind, matching by id.
        holder.selectView.setImageResource(
            if (checkedItems.any { it.id == entity.id }) R.mipmap.ic_select
            else R.mipmap.unselect
        )
      }
      // A viewMode outside 34 to 37 matches no branch, so the icon keeps whatever a recycled view
      // last showed.
      36, 37 -> {
        holder.selectView.visibility = View.VISIBLE
        // The property is read into a local so the mutable nullable property can be smart-cast for
        // the id comparison.
        val selected = selectedEntity
        holder.selectView.setImageResource(
            if (selected != null && selected.id == entity.id) R.mipmap.ic_checked
            else R.mipmap.ic_uncheck
        )
      }
    }
    holder.selectView.setOnClickListener(DispatchClickListener(position, 26, this))
  }

  interface OnNodeClickListener {
    fun onToggle(position: Int)
    fun onSelect(position: Int)
  }

  class TreeHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val nameView = rootView.findViewById<TextView>(R.id.myTree_tv)!!
    val arrowView = rootView.findViewById<AppCompatImageView>(R.id.myTree_img)!!
    val rowView = rootView.findViewById<View>(R.id.myTree_view)!!
    val selectView = rootView.findViewById<AppCompatImageView>(R.id.myTree_select)!!
    val diverView = rootView.findViewById<View>(R.id.myTree_diver)!!
  }
}
