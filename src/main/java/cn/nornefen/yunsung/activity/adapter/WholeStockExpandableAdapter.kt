/*
 * Binds a list of goods to a two-level expandable list. Each GoodsEntity in the shared list is a
 * group row showing its image, code, name and price. Its item entries are child rows showing
 * colour/size, quantity, stock, discount and subtotal. The count and lookup methods read that list
 * by position, so the positions passed to the listener index straight into it. Rows are recycled
 * through holder objects kept in each view's tag. Every tap is forwarded with its positions to the
 * listener, and the only data change made here is turning an entity's type 0 into 1.
 */
package cn.nornefen.yunsung.activity.adapter

import unnamed.CommonUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import app.listeners.WholeGoodsListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.views.AnimatedExpandableListView.AnimatedBaseAdapter
import graphics.ColorUtil
import org.xutils.x
import app.util.AppPrefs
import app.util.AppState

/**
 * 批发商品（颜色/尺码）的可展开列表适配器
 *
 * @param activity 根Activity
 * @param listener 逻辑处理接口
 */
@SuppressLint("InflateParams")
class WholeStockExpandableAdapter(
        activity: FragmentActivity,
        listener: WholeGoodsListener
) : AnimatedBaseAdapter() {

    /**
     * The context for inflating rows, resolving colours and opening the large image.
     */
    val activity: Activity = activity
    /**
     * Receives every click from both kinds of row; nothing in this class calls onRefresh.
     */
    val listener: OnChildActionListener = listener
    /**
     * Holds the groups in display order: group position n is list[n], and its children are
     * list[n].item.
     */
    val list = ArrayList<GoodsEntity>()
    // FragmentYcWhole 称它为 goodsList
    val goodsList get() = list

    companion object {
        const val NONE = 0
    }

/*******************************************************************************************************************************************************/
/***************************************************************************     Data     **************************************************************/
/*******************************************************************************************************************************************************/

    override fun getGroupCount(): Int {
        return list.size
    }

    override fun getRealChildrenCount(groupPosition: Int): Int {
        // The !! throws for a group whose item is null, so every entity must carry a non-null item
        // list; an empty list gives a group with no children.
        return list[groupPosition].item!!.size
    }
    override fun getGroup(groupPosition: Int): Any {
        return list[groupPosition]
    }
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return list[groupPosition].item!![childPosition]
    }
    /**
     * Positions double as ids; with hasStableIds false, the list does not rely on them staying the
     * same across data changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }
    override fun hasStableIds(): Boolean {
        return false
    }
    /**
     * Child rows are never selectable as a whole; all interaction goes through the separate views
     * wired in getChildView.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

/*******************************************************************************************************************************************************/
/**************************************************************************     子布局     ***********************************************************/
/*******************************************************************************************************************************************************/

    override fun getChildView(groupPosition: Int, childPosition: Int, convertView: View?): View {
        val holder: ChildHolder
        // Either reuses a recycled row and reads its holder back from the tag, or inflates a new
        // row and stores its holder in the tag, so findViewById runs once per inflated row.
        val view = if (convertView == null) {
            holder = ChildHolder(LayoutInflater.from(activity).inflate(R.layout.item_instore_child2, null))
            holder.root.tag = holder
            holder.root
        } else {
            holder = convertView.tag as ChildHolder
            convertView
        }

        // The row's entity comes from this helper rather than from getChild, and its type field
        // may be changed further down.
        val entity = AdapterUtils.getColorSizeItem(list[groupPosition], childPosition)

        // 颜色/尺码
        val desc = String.format("%s/%s", entity.colorname, entity.sizename)
        // For example, colorname "Red" and sizename "M" display as "Red/M".
        holder.colorText.text = desc

        // 进货数量
        val buyNum = entity.num.toString()
        holder.numText.text = buyNum

        // 库存
        val stock = String.format("库存:%s", entity.stock)
        holder.sizeText.text = stock

        // 折扣
        val discount = "${entity.discount}折"
        holder.discountText.text = discount

        // 小计
        val money = String.format("小计:%s", entity.money)
        holder.stockText.text = money

        // 更新按钮
        holder.editButton.visibility = View.VISIBLE
        // Set on every bind, because a recycled row keeps whatever state it was last given.
        holder.editButton.setImageResource(R.mipmap.ic_delete)

        // 添加按钮
        holder.addButton.isEnabled = entity.type != 5 || CommonUtils.getSizeNum(entity) < -1

        // 削减按钮
        holder.subButton.isEnabled = entity.type == 5 || CommonUtils.getSizeNum(entity) > 0

        // 点击事件

        holder.divider.setOnClickListener { listener.onDiscountClick(groupPosition, childPosition) }

        // Click listeners are replaced on every bind, so a recycled row reports the positions it
        // shows now, not the ones it was first built for.
        holder.addButton.setOnClickListener { listener.onAddClick(groupPosition, childPosition) }

        holder.subButton.setOnClickListener { listener.onSubClick(groupPosition, childPosition) }

        holder.numText.setOnClickListener { listener.onEditClick(groupPosition, childPosition) }

        holder.editButton.setOnClickListener { listener.onEditClick(groupPosition, childPosition) }

        // Hidden by default and shown again only for company type 2, so a recycled row never keeps
        // a type label left over from an earlier bind.
        holder.typeText.visibility = View.GONE
        holder.typeText.setOnClickListener { listener.onTypeClick(groupPosition, childPosition) }
        // Throws if there is no current user; the user is read again on each bind.
        val user = AppState.currentUser!!
        if (user.companyType != null && user.companyType == 2) {
            // 未设置类型时按“正常”处理
            if (entity.type == 0) {
                // Writes 1 into the entity itself, so anything that later reads its type sees 1.
                entity.type = 1
            }
            // Types 1 to 4 each have their own label; every other value, including 5, shows 退货.
            val type = when (entity.type) {
                1    -> "正常"
                2    -> "补货"
                3    -> "代卖"
                4    -> "特价"
                else -> "退货"
            }
            holder.typeText.text = type
            // Only types 2 and 5 get their own colour; for example, type 3 shows 代卖 in light blue.
            val typeColor = ColorUtil.getColor(when (entity.type) {
                2    -> R.color.selector_brown_light
                5    -> R.color.selector_red
                else -> R.color.selector_blue_light
            }, activity)
            holder.typeText.setTextColor(typeColor)
            holder.typeText.visibility = View.VISIBLE
        }
        return view
    }

    /**
     * Looks up the child row's views once per inflated layout. The field names do not all match
     * their content: sizeText shows the stock, and stockText shows the subtotal.
     */
    class ChildHolder(v: View) {

        val root        : View              = v
        val colorText   : TextView          = v.findViewById(R.id.item_inStore_child_color)
        val sizeText    : TextView          = v.findViewById(R.id.item_inStore_child_size)
        val stockText   : TextView          = v.findViewById(R.id.item_inStore_child_stock)
        val discountText: TextView          = v.findViewById(R.id.item_inStore_child_discount)
        val addButton   : View              = v.findViewById(R.id.item_inStore_child_add)
        val subButton   : View              = v.findViewById(R.id.item_inStore_child_sub)
        val numText     : TextView          = v.findViewById(R.id.item_inStore_child_num)
        val divider     : View              = v.findViewById(R.id.item_inStore_child_view2)
        val editButton  : AppCompatImageView= v.findViewById(R.id.item_inStore_child_edit)
        val typeText    : TextView          = v.findViewById(R.id.item_inStore_child_type)
    }

/*******************************************************************************************************************************************************/
/**************************************************************************     父布局     ***********************************************************/
/*******************************************************************************************************************************************************/

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val holder: GroupHolder
        val view = if (convertView == null) {
            // Uses the same recycle-or-inflate pattern as getChildView, with a GroupHolder in the
            // tag.
            holder = GroupHolder(LayoutInflater.from(activity).inflate(R.layout.item_whole_group, null))
            holder.root.tag = holder
            holder.root
        } else {
            holder = convertView.tag as GroupHolder
            convertView
        }

        val bean = list[groupPosition]
        // Loads a 200x200 thumbnail of the goods with the small-thumbnail options; tapping the
        // image opens the large image for the same entity.
        x.image().bind(
            holder.image,
            CommonUtils.getImageUrl(bean, 200, 200),
            AppPrefs.smallThumbOptions)
        holder.image.setOnClickListener { CommonUtils.showBigImage(activity, bean, holder.image) }

        // 货号
        holder.code.text = bean.commcode

        // 货名
        holder.name.text = bean.commname

        // 单价
        val price = if (CommonUtils.hasSectionPrice(AppState.currentUser, "PriceA")) bean.retailprice else bean.retailpriceb
        // Users whose price sections include PriceA see retailprice; all other users see
        // retailpriceb.
        holder.price.text = price
        val user = AppState.currentUser!!
        // Company type 2 gets the wholesale label; a null company type or any other value gets the
        // retail label.
        holder.costLabel.text = if (user.companyType == null || user.companyType != 2) { "零售价 " } else { "批发价" }
        holder.price.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))

        // 删除
        holder.deleteView.setOnClickListener { listener.onDeleteClick(groupPosition) }
        // Hidden for the first group only, so dividers appear between groups and never above the
        // first one.
        holder.divider.visibility = if (groupPosition != 0) View.VISIBLE else View.GONE
        return view
    }

    /**
     * Looks up the group row's views once per inflated layout; costLabel is found under an inStore
     * id inside the item_whole_group layout.
     */
    class GroupHolder(v: View) {

        val root      : View             = v
        val image     : AppCompatImageView    = v.findViewById(R.id.item_whole_group_img)
        val code      : TextView         = v.findViewById(R.id.item_whole_group_code)
        val name      : TextView         = v.findViewById(R.id.item_whole_group_name)
        val price     : TextView         = v.findViewById(R.id.item_whole_group_price)
        val costLabel : TextView         = v.findViewById(R.id.item_inStore_group_cost)
        val deleteView: View             = v.findViewById(R.id.item_whole_group_delete)
        val divider   : View             = v.findViewById(R.id.item_whole_group_diver)
    }

/*******************************************************************************************************************************************************/
/**********************************************************************     逻辑回调接口     ********************************************************/
/*******************************************************************************************************************************************************/

    //点击回调
    interface OnChildActionListener {
        //折扣
        fun onDiscountClick(groupPosition: Int, childPosition: Int)
        //类型
        fun onTypeClick(groupPosition: Int, childPosition: Int)
        //添加
        fun onAddClick(groupPosition: Int, childPosition: Int)
        //削减
        fun onSubClick(groupPosition: Int, childPosition: Int)
        //修改
        fun onEditClick(groupPosition: Int, childPosition: Int)
        //删除
        fun onDeleteClick(groupPosition: Int)
        //刷新
        fun onRefresh()
    }
}
