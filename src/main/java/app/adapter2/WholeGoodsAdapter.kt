/*
 * Backs an animated expandable list of goods. Each group is a GoodsEntity from list, and its
 * children are the colour/size entries in that entity's item list. getGroupView draws the product
 * header with image, code, selected count and price. bindChildView draws one colour/size line with
 * quantity, stock, unit price, discount, subtotal and a type label. The wholesale flag picks which
 * price field and labels appear and swaps two colours, and click listeners on both levels receive
 * this adapter with the group (and child) position plus an action code.
 */
package app.adapter2

import unnamed.getImageUrl
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import graphics.ColorUtil as ResourceHelper
import app.util.AppPrefs
import app.util.AppState
import app.util.MoneyFormatter
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.MultiClickListener
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import org.xutils.x

/**
 * Adapter: 批发-商品列表
 */
@SuppressLint("InflateParams")
class WholeGoodsAdapter(
    val aty: Activity, val listener: OnGoodsActionListener
) : AnimatedExpandableListView.AnimatedBaseAdapter() {

    /**
     * True shows retailpriceb, the wholesale labels and an orange unit price. False shows
     * retailprice, the retail labels and an orange discount instead.
     */
    var wholesale = true
    /**
     * Only tested for null in getGroupView, and either branch sets the group name to commname.
     */
    internal var supplier: SupplierEntity? = null

    internal val list = ArrayList<GoodsEntity>()
    // 批发开单页与改单页称它为 groups
    val groups get() = list

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Each group must have a non-null item list, or this method, countChildren and
        // bindChildView throw.
        return list[groupPosition].item!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun countChildren(groupPosition: Int): Int {
        return list[groupPosition].item!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return list[groupPosition]
    }

    override fun getGroupCount(): Int {
        return list.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Ids are plain positions that shift when groups are added or removed, matching
        // hasStableIds returning false.
        return groupPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    override fun bindChildView(groupPosition: Int, childPosition: Int, convertView: View?): View {
        // Rows are inflated with no parent, which the InflateParams suppression covers. A recycled
        // convertView keeps its CHolder in the tag, so lookups run only once per row view.
        val view = convertView ?: LayoutInflater.from(aty).inflate(R.layout.item_instore_child2, null).apply {
            tag = CHolder(this)
        }
        (view.tag as CHolder).let { vh ->
            val colorSize = list[groupPosition].item!![childPosition]
            vh.color.text = String.format("%s/%s", colorSize.colorname, colorSize.sizename)
            vh.num.text = colorSize.num.toString()

            vh.size.text = String.format("库存:%s", colorSize.stock)
            vh.sizeTop.visibility = View.VISIBLE
            vh.sizeTop.text = String.format("￥%s", colorSize.tempPrice)
            // The unit price and the discount swap colours by mode. In wholesale the price is
            // orange and the discount brown; in retail it is the reverse.
            vh.sizeTop.setTextColor(ResourceHelper.getColor(if (wholesale) R.color.selector_orange else R.color.selector_brown_light, aty))

            // Only the discount goes through MoneyFormatter.formatDecimal before the 折 suffix;
            // stock, tempPrice and money are printed as they are.
            vh.discount.text = String.format("%s折", MoneyFormatter.formatDecimal(colorSize.discount))
            vh.discount.setTextColor(ResourceHelper.getColor(if (wholesale) R.color.selector_brown_light else R.color.selector_orange, aty))

            vh.stock.text = String.format("小计:%s", colorSize.money)

            vh.editButton.visibility = View.VISIBLE
            vh.editButton.setImageResource(R.mipmap.ic_delete)
            vh.discount.isEnabled = false
            vh.sizeTop.isEnabled = false

            // Two listener classes share action codes. ActionClickListener2 gets 0 to 3 for the
            // size area, add button, number and type label, and PairClickListener gets 0 to 2 for
            // view2, the subtract button and the edit button. An action is therefore identified by
            // class and code together.
            vh.sizeView.setOnClickListener(ActionClickListener2(this, groupPosition, childPosition, 0))
            vh.view2.setOnClickListener(PairClickListener(this, groupPosition, childPosition, 0))
            vh.addButton.setOnClickListener(ActionClickListener2(this, groupPosition, childPosition, 1))
            vh.subButton.setOnClickListener(PairClickListener(this, groupPosition, childPosition, 1))
            vh.num.setOnClickListener(ActionClickListener2(this, groupPosition, childPosition, 2))
            vh.editButton.setOnClickListener(PairClickListener(this, groupPosition, childPosition, 2))

            vh.type.setOnClickListener(ActionClickListener2(this, groupPosition, childPosition, 3))
            vh.type.visibility = View.VISIBLE
            // Drawing writes to the entity: a type of 0 is changed to 1 and stays so. An unset
            // type therefore reads as 标记 from then on.
            if (colorSize.type == 0) {
                colorSize.type = 1
            }
            // Types 1 to 4 each have their own label, and 5 or any other value falls to 退货.
            vh.type.text = when (colorSize.type) {
                    1 -> "标记"
                    2 -> "补货"
                    3 -> "代卖"
                    4 -> "特价"
                    else -> "退货"
            }
            vh.type.setTextColor(
                ResourceHelper.getColor(when (colorSize.type) {
                    2 -> R.color.selector_brown_light
                    5 -> R.color.selector_red
                    else -> R.color.selector_blue_light
                }, aty)
            )
        }
        return view
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(aty).inflate(R.layout.item_whole_group, null).apply {
            tag = GroupHolder(this)
        }
        (view.tag as GroupHolder).let { vh ->
            val item = list[groupPosition]
            x.image().bind(vh.image, getImageUrl(item, 100, 100), AppPrefs.smallThumbOptions)
            // This is the ActionClickListener2 from another package, a different class from the
            // one used on children. It takes the entity, the adapter, the holder and the code 13.
            vh.image.setOnClickListener(cn.nornefen.yunsung.activity.adapter.ActionClickListener2(item, this, vh, 13))
            if (null == supplier) {
                vh.name.text = item.commname
            } else {
                String.format("%d", item.inNum)
                vh.name.text = item.commname!!
            }
            val it1 = String.format("%d", item.billnum)
            // With commcode A12 and billnum 3, s is A12(已选：3). Because s starts with commcode,
            // indexOf returns 0 and both spans run from index 3 to the end, shrinking and
            // colouring only the (已选：3) part. commcode must be non-null here.
            val s = String.format("%s(已选：%s)", item.commcode, it1)
            val result = SpannableStringBuilder(s).apply {
                setSpan(RelativeSizeSpan(0.8f), s.indexOf(item.commcode!!) + item.commcode!!.length, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                setSpan(ForegroundColorSpan(Color.parseColor("#f59c04")), s.indexOf(item.commcode!!) + item.commcode!!.length, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            vh.code.text = result

            vh.price.text = if (wholesale) item.retailpriceb else item.retailprice // 售价
            // currentUser must be set before groups are drawn. Company type 2 gets a
            // mode-dependent label; every other type gets 零售价 with a trailing space.
            vh.cost.text = if (AppState.currentUser!!.companyType == 2) {
                if (wholesale) "批发价" else "铭牌价"
            } else {
                "零售价 "
            }
            val changePriceText = if (wholesale)  "一键改价" else "一键折扣 "
            vh.changePriceButton.text = changePriceText
            vh.changePriceButton.visibility = View.GONE

            vh.changeNumButton.visibility = View.VISIBLE
            vh.changeNumButton.setTextColor(ResourceHelper.getColor(R.color.selector_orange, aty))
            vh.changePriceButton.setTextColor(ResourceHelper.getColor(R.color.selector_orange, aty))
            vh.deleteButton.setTextColor(ResourceHelper.getColor(R.color.selector_red, aty))
            // Delete and change-price share SingleClickListener with codes 1 and 0, while
            // change-number uses TypedClickListener with code 1.
            vh.changePriceButton.setOnClickListener(SingleClickListener(this, groupPosition, 0))
            vh.changeNumButton.setOnClickListener(TypedClickListener(groupPosition, 1, this))
            vh.price.setTextColor(ResourceHelper.getColor(R.color.colorPrimaryDark, aty))
            vh.deleteButton.setOnClickListener(SingleClickListener(this, groupPosition, 1))

            // The divider only separates groups, so the first group has none.
            vh.divider.visibility = if (groupPosition != 0) View.VISIBLE else View.GONE
        }
        return view
    }

    /**
     * View lookups for one colour/size row, kept in the row's tag so a recycled row reuses them.
     */
    class CHolder(view: View) {
        internal val color: TextView = view.findViewById(R.id.item_inStore_child_color)
        internal val size: TextView = view.findViewById(R.id.item_inStore_child_size)
        internal val sizeTop: TextView = view.findViewById(R.id.item_inStore_child_sizeTop)
        internal val stock: TextView = view.findViewById(R.id.item_inStore_child_stock)
        internal val discount: TextView = view.findViewById(R.id.item_inStore_child_discount)

        internal val addButton: View = view.findViewById(R.id.item_inStore_child_add)
        internal val subButton: View = view.findViewById(R.id.item_inStore_child_sub)
        internal val num: TextView = view.findViewById(R.id.item_inStore_child_num)
        internal val view2: View = view.findViewById(R.id.item_inStore_child_view2)

        internal val editButton: AppCompatImageView = view.findViewById(R.id.item_inStore_child_edit)

        internal val type: TextView = view.findViewById(R.id.item_inStore_child_type)
        internal val sizeView: View = view.findViewById(R.id.item_inStore_child_sizeView)
    }

    /**
     * View lookups for one goods header, kept in the row's tag like CHolder.
     */
    class GroupHolder(view: View) {
        internal val image: AppCompatImageView = view.findViewById(R.id.item_whole_group_img)
        internal val code: TextView = view.findViewById(R.id.item_whole_group_code)

        internal val name: TextView = view.findViewById(R.id.item_whole_group_name)
        internal val price: TextView = view.findViewById(R.id.item_whole_group_price)
        internal val deleteButton: TextView = view.findViewById(R.id.item_whole_group_delete)
        internal val divider: View = view.findViewById(R.id.item_whole_group_diver)
        internal val cost: TextView = view.findViewById(R.id.item_inStore_group_cost)

        internal val changePriceButton: TextView = view.findViewById(R.id.item_whole_group_changePrice)
        internal val changeNumButton: TextView = view.findViewById(R.id.item_whole_group_changeNum)
    }

    /**
     * Group actions take the group position, and child actions take the group and child positions.
     */
    interface OnGoodsActionListener {
        fun onGroupClick(groupPosition: Int)

        fun onGroupDelete(groupPosition: Int)

        fun onGroupChangePrice(groupPosition: Int)

        fun onChildSizeClick(groupPosition: Int, childPosition: Int)

        fun onChildAdd(groupPosition: Int, childPosition: Int)

        fun onChildSub(groupPosition: Int, childPosition: Int)

        fun onChildNumChange(groupPosition: Int, childPosition: Int)

        fun onChildEdit(groupPosition: Int, childPosition: Int)

        fun onChildDelete(groupPosition: Int, childPosition: Int)

        fun onChildTypeChange(groupPosition: Int, childPosition: Int)
    }

    companion object {    const val DEFAULT_INDEX = 0 }
}
