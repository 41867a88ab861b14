/*
 * Binds a list of SortEntity rows to item_goods_group views, each showing the sort name, its
 * gname, an edit control and a selectable area. Taps on the edit control go to
 * ActionClickListener3 and taps on the row go to ClickDispatcher2; both get code 17, this adapter
 * and the row's entity. How a row looks depends on groupType, editMode and checkSort. Changing
 * items, editMode or checkSort shows only once rows are bound again.
 */
package cn.nornefen.yunsung.activity.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SortEntity
import graphics.ColorUtil
import app.util.AppState
import unnamed.containsSplit

class GoodsGroupAdapter(val context: Context,
                        val groupType: String,
                        val listener: GoodsGroupListener)
    : RecyclerView.Adapter<GoodsGroupAdapter.GoodsGroupHolder>() {

    var items: ArrayList<SortEntity> = ArrayList()
    var editMode: Boolean = false
    /**
     * Compared by id, not by reference, to pick the highlighted row. It is read only when
     * groupType is not "1".
     */
    var checkSort: SortEntity? = null

    interface GoodsGroupListener {
        fun onSelect(e: SortEntity)
        fun onEdit(e: SortEntity)
    }

    class GoodsGroupHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        val nameText: TextView
        val subText: TextView
        val editView: View
        val selectView: View

        init {
            nameText = itemView.findViewById(R.id.item_goods_group_name)
            subText = itemView.findViewById(R.id.item_goods_group_tv2)
            editView = itemView.findViewById(R.id.item_goods_group_edit)
            // the divider must exist but is not kept
            itemView.findViewById<View>(R.id.item_goods_group_diver)!!
            selectView = itemView.findViewById(R.id.item_goods_group_view)
        }

    }

    override fun onBindViewHolder(holder: GoodsGroupHolder, position: Int) {
        val sort = items[position]
        val name = sort.sortname
        with(holder) {
            nameText.text = name
            val gname = sort.gname
            subText.text = gname
            subText.text = sort.gname
            subText.visibility = View.VISIBLE
            nameText.textSize = 15F
            subText.textSize = 15F
            // Checked on every bind. When false the edit control is INVISIBLE rather than GONE, so
            // it still takes its space.
            val isEdit = containsSplit(AppState.currentUser, "554")
            editView.visibility = if (isEdit) View.VISIBLE else View.INVISIBLE
            editView.setOnClickListener(ActionClickListener3(17, this@GoodsGroupAdapter, sort))
            selectView.setOnClickListener(ClickDispatcher2(17, this@GoodsGroupAdapter, sort))
            // Example: with groupType "1" and editMode true, the subtitle and edit control are
            // both GONE. With editMode false, the subtitle shows and the edit control follows the
            // permission check.
            if (groupType == "1") {
                if (editMode) {
                    subText.visibility = View.GONE
                    editView.visibility = View.GONE
                } else {
                    subText.visibility = View.VISIBLE
                    editView.visibility = if (isEdit) View.VISIBLE else View.INVISIBLE
                }
            } else {
                subText.visibility = View.GONE
                // Edit mode hides the control whatever the permission says. Otherwise the control
                // follows the same permission rule as above.
                editView.visibility = if (editMode) View.GONE else if (isEdit) View.VISIBLE else View.INVISIBLE
                // Example: if checkSort.id equals sort.id the row gets colorStar5, else
                // colorWhite. A null checkSort leaves every row white.
                selectView.setBackgroundColor(ColorUtil.getColor(
                        if (checkSort != null && checkSort!!.id == sort.id) R.color.colorStar5 else R.color.colorWhite, context
                ))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): GoodsGroupHolder =
            GoodsGroupHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_group, p0, false))

}
