/*
 * Shows one goods item as a header row, followed by one row per color-size entry with add,
 * subtract and quantity controls. Row 0 always maps to goods, and row n maps to colorSizes[n - 1],
 * so the count is the list size plus one. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Both goods and colorSizes must be
 * set before rows are bound, and mode chooses which rule enables the add control.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil
import java.util.ArrayList
import org.xutils.x
import app.util.AppPrefs
import app.util.AppState
import cn.nornefen.yunsung.activity.adapter.AdapterUtils

class InStoreAdapter3(
    val activity: FragmentActivity,
    val listener: InStoreActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read with !! when the header is bound, so it must be non-null whenever the list is shown,
     * even when colorSizes is empty.
     */
    var goods: GoodsEntity? = null

    interface InStoreActionListener {
        fun onAddClick(position: Int)
        fun onSubClick(position: Int)
        fun onNumClick(position: Int)
        fun onDeleteGroup()
    }

    /**
     * The value 1 selects the rule that checks only the entry's own quantity. Any other value, 0
     * by default, applies the company stock rule.
     */
    var mode = 0

    var colorSizes = ArrayList<ColorSize>()

    /**
     * The second parameter is the view type returned by getItemViewType, not a position, so it
     * holds vtGroup or vtChild.
     */
    override fun onCreateViewHolder(p: ViewGroup, pos: Int): RecyclerView.ViewHolder {
        return if (pos == vtGroup) {
            GroupViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.item_instore_group, p, false
                )
            )
        } else {
            ChildViewHolder(
                LayoutInflater.from(activity).inflate(
                    R.layout.item_instore_child, p, false
                )
            )
        }
    }

    /**
     * The extra row is the header, so an empty colorSizes still produces a single row.
     */
    override fun getItemCount() = colorSizes.size + 1

    override fun getItemViewType(pos: Int) = if (pos == 0) vtGroup else vtChild

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        if (getItemViewType(pos) == vtGroup) {
            with(holder as GroupViewHolder) {
                // 商品图片
                x.image().bind(
                    groupImage,
                    AppPrefs.getResizedImageUrl(200, 200, goods!!.image!!),
                    AppPrefs.smallThumbOptions
                )
                groupImage.setOnClickListener(ActionClickListener3(11, this@InStoreAdapter3, this))
                // 货号
                commName.text = goods!!.commcode
                // 成本价
                cost.visibility = View.GONE
                // 零售价
                val fgd = "铭牌价:%s"
                val gdP = String.format(fgd, goods!!.retailprice)
                price.text = gdP
                // 商品名称
                val commS = goods!!.commname
                name.text = commS
                name.setTextColor(ColorUtil.getColor(R.color.colorLight, activity))
                name.visibility = View.VISIBLE
                // 删除
                delete.visibility = View.GONE
                // 成本变价
                costChange.visibility = View.GONE
                // 对划线
                diver.visibility = View.GONE
                // Cost, delete, cost change, divider and this view are all set to GONE on every
                // bind. The header therefore shows only the image, code, price and name, even in a
                // recycled holder.
                com.visibility = View.GONE
            }
        } else {
            with(holder as ChildViewHolder) {
                // Subtracts the header row to index into colorSizes.
                val position = pos - 1
                val colorSize = colorSizes[position]

                stock.visibility = View.VISIBLE
                //库存
                val stockString = "库存:%s"
                val stockS = String.format(stockString, colorSize.stock)
                stock.text = stockS


                // Copies the color and size names into cname and sname on the entity itself, so
                // binding changes the list contents.
                colorSize.cname = colorSize.colorname
                colorSize.sname = colorSize.sizename
                // A null num throws here. A quantity of zero counts as not selected and gets red
                // quantity text.
                val isSelect = colorSize.num!! > 0 //是否选中

                //数字颜色
                val tvColor: Int = if (isSelect) {
                    ColorUtil.getColor(R.color.colorBlackLight, activity)
                } else {
                    ColorUtil.getColor(R.color.colorRed, activity)
                }
                num.setTextColor(tvColor)

                //颜色 尺码
                color.text = colorSize.cname
                size.text = colorSize.sname

                // Example for the default mode with negative stock off: if getSizeNum gives 3 and
                // getStockInt gives 5, add is enabled; at 5 and 5 it is disabled. In mode 1, add
                // is enabled only while getSizeNum is below zero.
                var clickable = false
                if (mode == 1) {
                    if (AdapterUtils.getSizeNum(colorSize) < 0) {
                        clickable = true
                    }
                } else {
                    val fco = AppState.companySetting // 公司配置
                    // companySetting must be non-null in this branch. A negativestock of 1 enables
                    // add regardless of stock.
                    if (fco!!.negativestock != null && fco.negativestock!! == 1) {//公司设置可以负库存
                        clickable = true
                    } else if (AdapterUtils.getSizeNum(colorSize) < AdapterUtils.getStockInt(colorSize)) {//数量小于库存
                        clickable = true
                    }
                }

                // 加号
                add.isEnabled = clickable

                // The listeners receive the adapter position pos, which still counts the header,
                // together with the entry. The trailing 0 or 1 tells apart the two controls that
                // share a listener class.
                add.setOnClickListener(ColorSizeActionListener(this@InStoreAdapter3, colorSize, pos, 0))
                sub.setOnClickListener(ColorSizeStepListener(this@InStoreAdapter3, colorSize, pos, 0))
                num.setOnClickListener(ColorSizeActionListener(this@InStoreAdapter3, colorSize, pos, 1))
                view.setOnClickListener(ColorSizeStepListener(this@InStoreAdapter3, colorSize, pos, 1))
                //数量
                num.text = "${colorSize.num}"
                // Visibility and num's enabled state are set again on every bind, so a recycled
                // holder does not keep a previous state.
                add.visibility = View.VISIBLE
                sub.visibility = View.VISIBLE
                num.isEnabled = true
                stock.visibility = View.VISIBLE
            }
        }
    }

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 组货号
        val commName = itemView.findViewById<TextView>(R.id.item_inStore_group_commName)!!

        // 商品图片
        val groupImage = itemView.findViewById<AppCompatImageView>(R.id.item_inStore_group_img)!!

        // 商品名称
        val name = itemView.findViewById<TextView>(R.id.item_inStore_group_name)!!

        // 拿货价/成本价
        val cost = itemView.findViewById<TextView>(R.id.item_inStore_group_cost)!!

        // 零售价
        val price = itemView.findViewById<TextView>(R.id.item_inStore_group_price)!!

        // 删除
        val delete = itemView.findViewById<TextView>(R.id.item_inStore_group_delete)!!

        // 成本变价
        val costChange = itemView.findViewById<TextView>(R.id.item_inStore_group_costChange)!!

        // 对划线
        val diver = itemView.findViewById<View>(R.id.item_inStore_group_diver)!!

        val com = itemView.findViewById<TextView>(R.id.item_inStore_group_com)!!
    }

    class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 颜色
        val color = itemView.findViewById<TextView>(R.id.item_inStore_child_color)!!

        // 尺码
        val size = itemView.findViewById<TextView>(R.id.item_inStore_child_size)!!

        // 加号
        val add = itemView.findViewById<TextView>(R.id.item_inStore_child_add)!!

        // 减号
        val sub = itemView.findViewById<View>(R.id.item_inStore_child_sub)!!

        // 数量
        val num = itemView.findViewById<TextView>(R.id.item_inStore_child_num)!!

        // 库存
        val stock = itemView.findViewById<TextView>(R.id.item_inStore_child_stock)!!

        // 点击事件
        val view = itemView.findViewById<View>(R.id.item_inStore_child_view)!!
    }

    companion object {
        /**
         * The two values only need to differ, so that RecyclerView keeps separate holder pools for
         * header and entry rows.
         */
        private const val vtGroup = 6
        private const val vtChild = 7
    }
}
