/*
 * Lists goods by code in a three-text image row, hiding the image and the two extra texts. It
 * marks rows whose id appears in checkedGoods. The activity must be non-null when rows are
 * created, because inflation uses it with !!. Taps on the bottom area go to a ClickDispatcher
 * given the index, 2, this adapter and the entity.
 */
package adapterlist

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.ClickDispatcher
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.entity.GoodsEntity
import unnamed.CommonUtils

/**
 *  Goods code list with a mark on the checked goods
 */
class GoodsImageAdapter(aty: ActivityBase3?, val listener: IndexCallback?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val activity: Activity? = aty
    var goods: ArrayList<GoodsEntity> = ArrayList()
    /**
     * Matched by id, not by object identity. Each bind scans it linearly, and this adapter never
     * changes it.
     */
    val checkedGoods = ArrayList<GoodsEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, v: Int): RecyclerView.ViewHolder {
        // Throws if the adapter was built with a null activity.
        val view = CommonUtils.inflateLayoutAttach(activity!!,R.layout.item_img_3tv, parent, false,
            "from(aty).inflate(R.layo\u2026tem_img_3tv,parent,false)")
        return GoodsImageViewHolder(view)
    }

    override fun onBindViewHolder(inHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = inHolder as GoodsImageViewHolder
        val entity = goods[i]

        // These three views are hidden on every bind, so they never appear in this list.
        holder.image.visibility = View.GONE
        holder.code.text = entity.commcode
        holder.text2.visibility = View.GONE
        holder.text3.visibility = View.GONE

        holder.bottom.setOnClickListener(ClickDispatcher(i, 2, this, entity))
        // Example: with checked ids 5 and 9, only rows whose entity id is 5 or 9 show the mark.
        // Setting both states keeps recycled rows correct.
        holder.selectIcon.visibility = if (checkedGoods.firstOrNull { it.id == entity.id } != null) View.VISIBLE else View.GONE
    }

    override fun getItemCount(): Int { return goods.size }

    class GoodsImageViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val image = itemView.findViewById<AppCompatImageView>(R.id.item_img_3tv_img)!!
        val code = itemView.findViewById<TextView>(R.id.item_img_3tv_t1)!!
        val text2 = itemView.findViewById<TextView>(R.id.item_img_3tv_t2)!!
        val text3 = itemView.findViewById<TextView>(R.id.item_img_3tv_t3)!!
        val selectIcon = itemView.findViewById<AppCompatImageView>(R.id.item_img_3tv_select)!!
        val bottom = itemView.findViewById<View>(R.id.item_img_3tv_bottom)!!
    }
}
