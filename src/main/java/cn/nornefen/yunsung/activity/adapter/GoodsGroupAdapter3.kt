/*
 * Shows GoodsGroup names in item_goods_group rows, with extra controls that depend on mode. In
 * mode 0 the edit control is visible only when unnamed.CommonUtils.containsSplit accepts
 * AppState.currentUser and "536". In mode 1 the upgrade and downgrade icons show, and their
 * selected state comes from the bean. The edit control forwards to ActionClickListener3 with code
 * 2, this adapter and the bean, and a divider separates every row but the last.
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
import cn.nornefen.yunsung.activity.base.GroupEditCallback
import cn.nornefen.yunsung.entity.GoodsGroup
import app.util.AppState

class GoodsGroupAdapter3(private val context: Context, listener: GroupEditCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val listener: OnGroupClickListener = listener
    var mode: Int = 0
    var list: ArrayList<GoodsGroup> = arrayListOf()

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return GroupViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_goods_group, p0, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as GroupViewHolder
        val bean = list[position]
        vh.nameView.text = bean.gname

        // The listener is attached in every mode, even when the edit control ends up INVISIBLE.
        val clickListener = ActionClickListener3(2, this, bean)
        vh.editView.setOnClickListener(clickListener)
        // Mode 0 leaves the upgrade and downgrade icons as the layout set them, and mode 1 leaves
        // editView's visibility untouched; any other mode changes neither.
        when (mode) {
            0 -> {
                if (unnamed.CommonUtils.containsSplit(AppState.currentUser, "536"))
                    vh.editView.visibility = View.VISIBLE
                else
                    vh.editView.visibility = View.INVISIBLE
            }
            1 -> {
                vh.downgradeView.visibility = View.VISIBLE
                vh.upgradeView.visibility = View.VISIBLE
                // Any value other than "0" counts as selected: "1" selects the icon, while "0"
                // clears it.
                vh.upgradeView.isSelected = bean.upgrade != "0"
                vh.downgradeView.isSelected = bean.downgrade != "0"
            }
        }

        // With 3 groups lastIndex is 2, so only the row at position 2 hides its divider.
        val lastIndex = itemCount - 1
        if (position != lastIndex) {
            vh.dividerView.visibility = View.VISIBLE
        } else {
            vh.dividerView.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount() = list.size

    interface OnGroupClickListener {
        fun onEdit(info: GoodsGroup)
    }

    class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_goods_group_name)
        val dividerView: View = view.findViewById(R.id.item_goods_group_diver)
        val upgradeView: AppCompatImageView = view.findViewById(R.id.item_goods_group_tv3)
        val downgradeView: AppCompatImageView = view.findViewById(R.id.item_goods_group_tv4)
        val editView: View = view.findViewById(R.id.item_goods_group_edit)
    }
}
