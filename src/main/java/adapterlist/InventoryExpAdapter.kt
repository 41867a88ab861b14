/*
 * Backs an expandable list in which each group is a GoodsEntity from goods and its children are
 * the entries of that entity's item list. Group views show the image, code, price and a total
 * built by folding addToSizeNum over the children. Child views show a label, colour and size, and
 * a count with add, subtract and delete buttons. Both row kinds reuse convertView through a holder
 * kept in the view's tag. The deleteVisible and editable flags are read at bind time, and the
 * click helpers receive this adapter together with the positions and an action number.
 */
package adapterlist

import unnamed.addToSizeNum
import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.DispatchClickListener2
import cn.nornefen.yunsung.entity.GoodsEntity
import graphics.ColorUtil
import app.util.AppPrefs
import unnamed.CommonUtils
import org.xutils.x

/**
 * Rows are inflated with a null parent, which is what the lint suppression covers; the layout
 * root's layout_ attributes are then not resolved against the list.
 */
@SuppressLint("InflateParams")
class InventoryExpAdapter(
    val activity: Activity,
    val listener: ExpListener?
) : BaseExpandableListAdapter() {

    companion object {
        const val EMPTY_GROUP = 0
    }

    var selectedPosition : Int ?= null

    /**
     * Both flags take effect only when rows are bound again. deleteVisible hides its buttons with
     * INVISIBLE, which keeps their space, while editable uses GONE.
     */
    var deleteVisible = true
    var editable = true

    /**
     * Every entity's item list must be non-null, because the child getters, getChildrenCount and
     * getGroupView all dereference it with !!.
     */
    var goods = ArrayList<GoodsEntity>()

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return goods[groupPosition].item!![childPosition]
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean,
        convertView: View?, parent: ViewGroup?
    ): View {
        var holder : CHolder
        val view : View
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            val mInflater = LayoutInflater.from(activity)
            view = mInflater.inflate(R.layout.item_instore_child2, null)
            holder = CHolder(view)
            view!!.tag = holder
        } else {
            view = convertView
            holder = view.tag as CHolder
        }
        val item = goods[groupPosition].item!![childPosition]
        // The shown text is chosen as follows: mType 1 uses sname; any other mType uses barcode,
        // or citem when barcode is null or empty. Example: mType 2 with barcode "" shows citem.
        val color = when (item.mType) {
                1 -> item.sname
                else -> {
                    if  (item.barcode.isNullOrEmpty()) {
                        item.citem
                    } else {
                        item.barcode
                    }
                }
            }
        holder.color.text = color
        holder.num.text = item.num.toString()
        holder.size.text = String.format("%s/%s", item.colorname, item.sizename)
        // sizeTop, discount, stock and type are always hidden in this adapter.
        holder.sizeTop.visibility = View.GONE
        holder.discount.visibility = View.GONE
        holder.stock.visibility = View.GONE
        holder.editButton.visibility = if (deleteVisible) View.VISIBLE else View.INVISIBLE
        holder.editButton.setImageResource(R.mipmap.ic_delete)
        holder.subButton.visibility = if (editable) View.VISIBLE else View.GONE
        holder.addButton.visibility = if (editable) View.VISIBLE else View.GONE
        // Add and tapping the count go to PairClickListener2 with actions 0 and 1, and subtract
        // and delete go to SelectionClickListener with 0 and 1. These listeners are rebuilt on
        // every bind so they carry the current positions.
        holder.addButton.setOnClickListener(PairClickListener2(this, groupPosition, childPosition, 0))
        holder.subButton.setOnClickListener(SelectionClickListener(this, groupPosition, childPosition, 0))
        holder.num.setOnClickListener(PairClickListener2(this, groupPosition, childPosition, 1))
        holder.editButton.setOnClickListener(SelectionClickListener(this, groupPosition, childPosition, 1))
        holder.type.visibility = View.GONE
        return view
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return goods[groupPosition].item!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return goods[groupPosition]
    }

    override fun getGroupCount(): Int {
        return goods.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int, isExpanded: Boolean,
        convertView: View?, parent: ViewGroup?
    ): View {
        val activity = this.activity
        val holder : FHolder
        val view : View
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_whole_group, null)
            holder = FHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as FHolder
        }
        val item = goods[groupPosition]
        // The image URL is requested at 100 by 100 and loaded with the small-thumbnail options
        // from AppPrefs.
        x.image().bind(holder.image, CommonUtils.getImageUrl(item, 100, 100), AppPrefs.smallThumbOptions)
        holder.image.setOnClickListener(DispatchClickListener2(item, this, holder, 10))
        // Example: with type 34, commcode "A1" and barcode "B2", this shows "A1(B2)".
        if (item.type == 34) {
            holder.code.text = String.format("%s(%s)", item.commcode, item.barcode)
        } else {
            holder.code.text = item.commcode
        }
        holder.name.visibility = View.VISIBLE
        // Starts at 0 and folds each child in through addToSizeNum; the result appears as (已选n).
        var amount = 0
        item.item!!.forEach{ amount = amount.addToSizeNum(it) }
        holder.name.text = String.format("(已选%d)", amount)
        holder.price.text = item.price
        holder.cost.text = "零售价 "

        // The change-price button is always hidden, although it still gets a listener below.
        holder.changePriceButton.visibility = View.GONE
        holder.changeNumButton.visibility = if (editable) View.VISIBLE else View.GONE

        holder.changeNumButton.setTextColor(ColorUtil.getColor(R.color.selector_orange, activity))
        holder.changePriceButton.setTextColor(ColorUtil.getColor(R.color.selector_orange, activity))
        val deleteButton = ColorUtil.getColor(R.color.selector_red, activity)
        holder.deleteButton.setTextColor(deleteButton)

        holder.changePriceButton.setOnClickListener(ButtonClickListener(this, groupPosition, 0))
        holder.changeNumButton.setOnClickListener(
            DispatchClickListener(groupPosition, 20, this))
        holder.price.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
        holder.deleteButton.setOnClickListener(ButtonClickListener(this, groupPosition, 1))
        holder.deleteButton.visibility = if (deleteVisible) View.VISIBLE else View.INVISIBLE

        // The divider is hidden only on the first group, so no line is drawn above the top row.
        val groupPicId =
            if (groupPosition != 0) View.VISIBLE
            else View.GONE
        holder.divider.visibility = groupPicId
        return view
    }

    /**
     * Ids are positions, and these shift whenever goods is changed.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Children cannot be selected, so interaction goes only through the buttons wired in
     * getChildView.
     */
    override fun isChildSelectable(p0: Int, p1: Int): Boolean {
        return false
    }

    /**
     * Callbacks a host can implement to react to group and child actions, identified by their
     * positions.
     */
    interface ExpListener {
        fun onAddGroup()
        fun onChildAdd(groupPosition: Int, childPosition: Int)
        fun onChildSub(groupPosition: Int, childPosition: Int)
        fun onChangePrice(groupPosition: Int, childPosition: Int)
        fun onChangeDiscount(groupPosition: Int, childPosition: Int)
        fun onEditGroup(position: Int)
        fun onGroupDelete(position: Int)
    }

    /**
     * Caches the child row's views. Each !! lookup throws if the layout lacks that id, and the two
     * init blocks run in declaration order among these initialisers.
     */
    class CHolder(view: View) {
        val color = view.findViewById<TextView>(R.id.item_inStore_child_color)!!
        val size = view.findViewById<TextView>(R.id.item_inStore_child_size)!!
        val sizeTop = view.findViewById<TextView>(R.id.item_inStore_child_sizeTop)!!
        val stock = view.findViewById<TextView>(R.id.item_inStore_child_stock)!!
        val discount = view.findViewById<TextView>(R.id.item_inStore_child_discount)!!
        val addButton = view.findViewById<View>(R.id.item_inStore_child_add)!!
        val subButton = view.findViewById<View>(R.id.item_inStore_child_sub)!!
        val num = view.findViewById<TextView>(R.id.item_inStore_child_num)!!
        init {
            // only required to be present in the layout
            view.findViewById<View>(R.id.item_inStore_child_view2)!!
        }
        val editButton = view.findViewById<AppCompatImageView>(R.id.item_inStore_child_edit)!!
        val type = view.findViewById<TextView>(R.id.item_inStore_child_type)!!
        init {
            // only required to be present in the layout
            view.findViewById<View>(R.id.item_inStore_child_sizeView)!!
        }
    }

    /**
     * Caches the group row's views, with the same !! presence rule as CHolder.
     */
    class FHolder(view: View) {
        val image: AppCompatImageView = view.findViewById<AppCompatImageView>(R.id.item_whole_group_img)!!
        val code: TextView      = view.findViewById<TextView>(R.id.item_whole_group_code)!!
        val name: TextView      = view.findViewById<TextView>(R.id.item_whole_group_name)!!
        val price: TextView     = view.findViewById<TextView>(R.id.item_whole_group_price)!!
        val deleteButton: TextView = view.findViewById<TextView>(R.id.item_whole_group_delete)!!
        val divider: View       = view.findViewById<View>(R.id.item_whole_group_diver)!!
        val cost: TextView      = view.findViewById<TextView>(R.id.item_inStore_group_cost)!!
        val changePriceButton: TextView = view.findViewById<TextView>(R.id.item_whole_group_changePrice)!!
        val changeNumButton: TextView   = view.findViewById<TextView>(R.id.item_whole_group_changeNum)!!
    }
}
