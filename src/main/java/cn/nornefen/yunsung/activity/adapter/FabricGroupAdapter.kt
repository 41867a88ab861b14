/*
 * Shows a list of fabrics with a check mark on the one matching selected, compared by id, and a
 * divider under every row except the last. Row clicks go to ClickDispatcher2 with kind 7, the
 * adapter and the bound entity. Callers fill fabrics and set selected, then notify the adapter.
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
import cn.nornefen.yunsung.activity.base.SelectFbrListener
import cn.nornefen.yunsung.entity.FBREntity

class FabricGroupAdapter(
    context: Context,
    selectListener: SelectFbrListener
) : RecyclerView.Adapter<FabricGroupAdapter.FabricGroupViewHolder>() {

    fun interface FabricSelectListener { fun onFabricSelected(entity: FBREntity) }

    val context = context
    /**
     * The constructor's SelectFbrListener is stored as a FabricSelectListener, so it has to be a
     * subtype of that interface.
     */
    val listener: FabricSelectListener = selectListener
    var selected : FBREntity? = null
    var fabrics  = ArrayList<FBREntity>()

    override fun getItemCount() = fabrics.size

    override fun onBindViewHolder(holder: FabricGroupViewHolder, position: Int) {
        fabrics[position].apply item@{
            holder.fabricName.text = fabricname
            // apply returns selected itself, so the elvis branch runs only when selected is null,
            // and then the icon is hidden on every row.
            selected?.apply {
                holder.checkIcon.visibility = if (this@item.id == this.id) {
                    View.VISIBLE
                } else View.INVISIBLE
            } ?: run { holder.checkIcon.visibility = View.INVISIBLE }
            // With 3 fabrics, only position 2 hides its divider.
            holder.divider.visibility = if (position == itemCount - 1)
                View.INVISIBLE else View.VISIBLE
            holder.rowView.setOnClickListener(ClickDispatcher2(7, this@FabricGroupAdapter, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FabricGroupViewHolder {
        return FabricGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_group, parent, false))
    }

    class FabricGroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fabricName  : TextView = itemView.findViewById(R.id.item_select_group_name)
        val checkIcon   : AppCompatImageView = itemView.findViewById(R.id.item_select_group_img)
        val divider     : View = itemView.findViewById(R.id.item_select_group_diver)
        val rowView     : View = itemView.findViewById(R.id.item_select_group_view)
    }

}
