/*
 * Binds GoodsEntity items to rows of a scan-code popup. Each row loads a 200 by 200 thumbnail
 * through the xUtils image loader and shows code, name, color, size, price and stock. The image
 * gets an ActionClickListener2 with kind 4, and the whole row gets a DispatchClickListener with
 * kind 7, both built from this adapter. The caller fills list, and the adapter only reads it
 * during binding.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import app.callback.DispatchClickListener
import app.util.AppPrefs
import unnamed.CommonUtils

import org.xutils.x

class GoodsAdapter(aty: FragmentActivity, val listener: OnItemClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keeps the FragmentActivity as a plain Activity reference for inflating rows.
     */
    val aty: Activity = aty
    var list = ArrayList<GoodsEntity>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as GoodsViewHolder
        list[position].also {
            // The thumbnail is requested at 200 by 200, and the image is rebound on every bind so
            // a recycled row shows the current goods.
            x.image().bind(holder.img, CommonUtils.getImageUrl(it, 200, 200), AppPrefs.smallThumbOptions)
            holder.img.setOnClickListener(ActionClickListener2(it, this, holder, 4))
            holder.code.text = it.commcode
            holder.name.text = it.commname
            // Each value gets a short label and a colon, so colorname "Red" shows as "颜:Red". The
            // size, price and stock lines below follow the same pattern.
            holder.color.text = CommonUtils.formatArgs(arrayOf<Any?>(it.colorname), 1, "颜:%s", "format(format, *args)")
            holder.size.text = CommonUtils.formatArgs(arrayOf<Any?>(it.sizename), 1, "尺:%s", "format(format, *args)")
            holder.price.text = CommonUtils.formatArgs(arrayOf<Any?>(it.price), 1, "铭:%s", "format(format, *args)")
            holder.stock.text = CommonUtils.formatArgs(arrayOf<Any?>(it.stock), 1, "库:%s", "format(format, *args)")
            // The position is fixed when the row is bound, so any change to list needs a notify
            // call before clicks refer to the right item again.
            holder.view.setOnClickListener(DispatchClickListener(position, 7, this))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = GoodsViewHolder(
        CommonUtils.inflateLayoutAttach(aty, R.layout.item_pop_scancode, parent, false,
            "from(aty).inflate(R.layo\u2026op_scancode,parent,false)")
    )

    override fun getItemCount(): Int {
        return list.size
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Every lookup uses !!, so a layout missing any of these ids fails when the holder is created.
     */
    class GoodsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val view = itemView.findViewById<View>(R.id.item_pop_scanCode_view)!!
        val img = itemView.findViewById<AppCompatImageView>(R.id.item_pop_scanCode_img)!!
        val code = itemView.findViewById<TextView>(R.id.item_pop_scanCode_code)!!
        val name = itemView.findViewById<TextView>(R.id.item_pop_scanCode_name)!!
        val color = itemView.findViewById<TextView>(R.id.item_pop_scanCode_color)!!
        val size = itemView.findViewById<TextView>(R.id.item_pop_scanCode_size)!!
        val price = itemView.findViewById<TextView>(R.id.item_pop_scanCode_price)!!
        val stock = itemView.findViewById<TextView>(R.id.item_pop_scanCode_stock)!!
    }
}
