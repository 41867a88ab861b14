/*
 * Binds a ranked list of goods into RecyclerView rows, one GoodsEntity per row in the order of
 * goods. The mode field decides which metric fills the third column and whether a thumbnail is
 * shown. hideExtras can hide the supplier and name fields. The row position alone decides the text
 * colors and the background, so the first three rows stand out. Clicks on the row and on the
 * thumbnail go to ActionClickListener3 and ActionClickListener2, each given this adapter and the
 * bound entity. Callers fill goods, set mode and hideExtras, then notify the adapter to redraw.
 */
package cn.nornefen.yunsung.activity.adapter

import unnamed.CommonUtils
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.util.AppPrefs
import app.util.AppState
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil
import org.xutils.x

/**
 * Rows are inflated, and colors resolved, through the given activity.
 */
class BestSaleAdapter(
    aty: FragmentActivity,
    val listener: OnGoodsClickListener
) : RecyclerView.Adapter<BestSaleAdapter.BestSaleViewHolder>() {

    fun interface OnGoodsClickListener { fun onGoodsClick(entity: GoodsEntity) }

    val activity: Activity = aty
    /**
     * getItemCount and onBindViewHolder read this list directly, so after replacing or changing it
     * the caller has to notify the adapter, since nothing here does.
     */
    var goods = arrayListOf<GoodsEntity>()
    /**
     * Chooses the third column: 1 shows sold with a thumbnail, 2 shows billnum and hides the
     * thumbnail, and any other value shows profit.
     */
    var mode : Int = 1
    /**
     * Only the value 1 hides the supplier and name fields; any other value leaves their visibility
     * as it is.
     */
    var hideExtras : Int = 0

    override fun getItemCount() = goods.size

    override fun onBindViewHolder(holder: BestSaleViewHolder, position: Int) {
        // apply makes the entity the receiver, so bare field names and this refer to the
        // GoodsEntity, and this@BestSaleAdapter is needed to reach the adapter.
        goods[position].apply {
            holder.code.text = if (mode == 1) // 销量查看时才显示货号和种类
                // A null sort falls back to the fixed text: commcode A12 with a null sort gives
                // A12(未填写种类), and with sort 春装 it gives A12(春装).
                String.format("%s(%s)", this.commcode, this.sort ?: "未填写种类")
            else
                this.commcode
            holder.sort.text = this.commname
            // %d requires diffday to be an integer type; a value of 5 formats as 到店:5天.
            holder.diffDays.text = String.format("到店:%d天", this.diffday)
            // currentUser is force-unwrapped, so binding throws if no user is set. A supplier
            // value of 0 replaces every row's supplier name with the fixed label.
            holder.supplier.text = if (AppState.currentUser!!.supplier == 0)
                "默认供货商" else this.suppliername
            holder.inStock.text = this.instock
            holder.stock.text = this.stock

            if (hideExtras == 1) {
                holder.supplier.visibility = View.GONE // 等于 1 供货商栏 和 分类名栏 都隐藏
                holder.sort.visibility = View.GONE
            }

            when (mode) {
                1 -> {
                    holder.sold.text    = this.sold
                    holder.label3.text = "已售"

                    holder.image.visibility = View.VISIBLE
                    // Requests a 100 by 100 image URL for this entity and loads it through xUtils
                    // into the thumbnail, using the shared small-thumbnail options.
                    val image = CommonUtils.getImageUrl(this, 100, 100)
                    x.image().bind(holder.image, image, AppPrefs.smallThumbOptions)
                    holder.image.setOnClickListener(ActionClickListener2(this, this@BestSaleAdapter, holder, 0))
                }
                2 -> { // 认购查看
                    holder.sold.text = this.billnum.toString()
                    holder.label3.text = "认购数"
                    holder.image.visibility = View.GONE
                }
                else -> { // 利润查看
                    holder.sold.text   = this.profit
                    holder.label3.text = "利润"
                }
            }
            // The listener is set on every bind, so a recycled row always dispatches the entity it
            // currently shows.
            holder.rowView.setOnClickListener(ActionClickListener3(0, this@BestSaleAdapter, this)) // 列表条目点击事件

            // Every branch sets all ten text views because holders are recycled: a holder last
            // bound at position 0 and rebound at position 7 must lose the top-rank color.
            // Positions 1 and 2 share color46, and positions from 3 on use colorPrimaryDark.
            holder.apply {
                // 前三名条目使用特殊的文字颜色和背景
                when (position) {
                    0 -> {
                        code.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                        diffDays.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                        sort.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                        inStock.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                        stock.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                        supplier.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                        label1.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                        label2.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                        label3.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                        sold.setTextColor(ColorUtil.getColor(R.color.colorEnd7, activity))
                    }
                    1 -> {
                        code.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        diffDays.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        sort.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        inStock.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        stock.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        supplier.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        label1.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        label2.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        label3.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        sold.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                    }
                    2 -> {
                        code.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        diffDays.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        sort.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        inStock.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        stock.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        supplier.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        label1.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        label2.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        label3.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                        sold.setTextColor(ColorUtil.getColor(R.color.color46, activity))
                    }
                    else -> {
                        code.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                        diffDays.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                        sort.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                        inStock.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                        stock.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                        supplier.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                        label1.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                        label2.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                        label3.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                        sold.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    }
                }
            }
            // The background follows the same rank rule and is likewise reset for recycled rows;
            // for example, position 4 gets the plain white rounded shape.
            holder.rowView.setBackgroundResource(when (position) {
                0 -> R.drawable.shape_gradient_vip1
                1 -> R.drawable.shape_gradient_vip5
                2 -> R.drawable.shape_gradient_vip6
                else -> R.drawable.shape_corner_white
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BestSaleViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // lets the root's layout params be applied.
        return BestSaleViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_best_sale, parent, false))
    }

    /**
     * Each view is looked up once, when the holder is created, so binding only reassigns content.
     */
    class BestSaleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image : AppCompatImageView = itemView.findViewById(R.id.item_best_sale_img)
        val code  : TextView = itemView.findViewById(R.id.item_best_sale_code)
        val sort  : TextView = itemView.findViewById(R.id.item_best_sale_sort)
        val diffDays : TextView = itemView.findViewById(R.id.item_best_sale_time)
        val inStock : TextView = itemView.findViewById(R.id.item_best_sale_goodIn)
        val stock   : TextView = itemView.findViewById(R.id.item_best_sale_stock)
        val sold    : TextView = itemView.findViewById(R.id.item_best_sale_sold)
        val label1  : TextView = itemView.findViewById(R.id.item_best_sale_t1)
        val label2  : TextView = itemView.findViewById(R.id.item_best_sale_t2)
        val label3  : TextView = itemView.findViewById(R.id.item_best_sale_t3)
        val rowView : View     = itemView.findViewById(R.id.item_best_sale_view)
        val supplier: TextView = itemView.findViewById(R.id.item_best_sale_sp)
    }

}
