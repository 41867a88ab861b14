/*
 * Lists FBREntity fabric groups, one item_goods_group row per entry in groups. Each bind shows
 * fabricname as the title and gname in the subtitle line, which it forces visible. It also
 * attaches a ClickDispatcher2 with code 2 and the item to the edit control. When
 * CommonUtils.containsSplit(AppState.currentUser, "548") is false, the edit control becomes
 * INVISIBLE rather than GONE, so it still takes up its space and rows keep the same layout either
 * way.
 */
package cn.nornefen.yunsung.activity.adapter

import unnamed.CommonUtils
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.FbrManagerListener
import cn.nornefen.yunsung.entity.FBREntity
import app.util.AppState

class GoodsGroupAdapter2(val c: Context, listener: FbrManagerListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The field is typed as FabricListener, so the FbrManagerListener given to the constructor has
     * to implement that interface.
     */
    val listener: FabricListener = listener
    var groups = arrayListOf<FBREntity>()

    class GoodsGroupViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val nameView: TextView = itemView.findViewById(R.id.item_goods_group_name)
        val subtitleView: TextView = itemView.findViewById(R.id.item_goods_group_tv2)
        val editView: View = itemView.findViewById(R.id.item_goods_group_edit)

        init {
            // the divider must be present in the layout
            itemView.findViewById<View>(R.id.item_goods_group_diver)!!
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder =
            GoodsGroupViewHolder(LayoutInflater.from(c).inflate(R.layout.item_goods_group, p0, false))

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        vh as GoodsGroupViewHolder
        val item = groups[position]
        if (CommonUtils.containsSplit(AppState.currentUser, "548")) vh.editView.visibility = View.VISIBLE
        else vh.editView.visibility = View.INVISIBLE
        // The subtitle is made visible and filled on each bind, so a recycled holder shows the
        // current item's gname.
        vh.subtitleView.run {
            visibility = View.VISIBLE
            text = item.gname
        }
        vh.editView.setOnClickListener(ClickDispatcher2(2, this, item))
        vh.nameView.text = item.fabricname
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    interface FabricListener {
        fun onFabricSelected(fbr: FBREntity)
    }
}
