/*
 * Binds a stock-move bill to an animated expandable list: group 0 is a bill summary or a store
 * picker, group 1 a remark box, and each further group one goods entry whose children are its
 * colour-size rows. The caller fills the public fields (bill, stores, goods, totals, remark) and
 * then has the list redraw. getGroupType picks a layout from the group position and from whether a
 * bill exists. getGroupView and getChildView inflate a holder or reuse the one kept in the view
 * tag. Quantity and delete controls are hidden when the bill's state or the user's store forbids
 * editing, and the remark box writes each keystroke back into remark.
 */
package cn.nornefen.yunsung.activity.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import graphics.ColorUtil
import org.xutils.x
import app.util.AppPrefs
import app.util.AppState
import unnamed.ClickListener
import unnamed.CommonUtils
import unnamed.OnClickDispatcher
import java.util.ArrayList

/**
 * The adapter loads nothing itself: every bind reads the public fields directly, so the screen
 * must set them before asking the list to redraw. The InflateParams suppression covers the layouts
 * inflated with a null parent in the view methods.
 */
@SuppressLint("InflateParams")
class InStoreAdapter4(val activity: Activity, val listener: InStoreListener?)
    : AnimatedExpandableListView.AnimatedBaseAdapter() {

    companion object {
        const val DEFAULT_TYPE = 0
    }

    /**
     * Summed retail price, cost and quantity are shown by both the summary head and the store
     * picker. They are only displayed here, never recomputed, so the caller must update them when
     * quantities change.
     */
    var totalRetail = .0
    var totalCost = .0
    var totalNum = 0
    /**
     * The out and in stores are shown by the store picker while no bill exists; a null store shows
     * an empty name.
     */
    var fromStore: StoreEntity? = null
    var toStore: StoreEntity? = null
    /**
     * The loaded bill, or null for a new one. Null switches group 0 to the store picker and leaves
     * delete and quantity controls enabled.
     */
    var inStore: InStoreEntity? = null
    /**
     * Goods entries in display order: goods[i] is group i + 2, and its item list supplies that
     * group's child rows.
     */
    var goods = ArrayList<GoodsEntity>()
    /**
     * The remark text, kept in step with the remark box by its text watcher.
     */
    var remark: String = ""

    override fun getGroupType(groupPosition: Int): Int {
        return when (groupPosition) {
            // Group 0 is the summary head (type 1) once a bill exists. With no bill it is the
            // store selector (type 2). Group 1 is always the remark (type 3), and all other groups
            // are goods (type 0; types stay below getGroupTypeCount).
            0 -> if (inStore == null) 2 else 1
            1 -> 3
            else -> 0
        }
    }

    /**
     * Children never take list selection; their add, subtract and count views carry their own
     * click listeners.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    /**
     * Every child and group returns the same bill object, which needs a bill to exist; the view
     * methods read goods and the holders instead of these results.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return inStore!!
    }

    /**
     * Ids are plain positions and hasStableIds is false, so an id does not follow an item when
     * goods are added or removed.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroup(groupPosition: Int): Any {
        return inStore!!
    }

    /**
     * Two fixed groups plus one per goods entry; for example, three goods give five groups, and
     * group 4 shows goods[2].
     */
    override fun getGroupCount(): Int {
        return goods.size + 2
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * A recycled view always comes with the same group type, so the cast of its tag to that type's
     * holder matches. Each branch sets every view it uses, because a reused view still holds the
     * last group's values.
     */
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view: View? = convertView
        when (getGroupType(groupPosition)) {
            1 -> {// head
                val holder: HeadHolder
                if (view == null) {
                    view = CommonUtils.inflateLayout(activity, R.layout.item_instore, null, "item_instore")
                    holder = HeadHolder(view)
                    view.tag = holder
                } else {
                    holder = view.tag as HeadHolder
                }
                // image switch
                holder.switchImg.visibility = View.VISIBLE
                holder.comImg.visibility = View.GONE
                holder.storeImgView.visibility = View.GONE
                // in out shop
                holder.comText.text = inStore!!.storeout
                holder.storeText.text = inStore!!.storein
                // order num
                holder.billText.text = inStore!!.billno
                // time
                holder.timeText.text = inStore!!.ctime
                // num price cost
                holder.priceText.text = totalRetail.toString()
                // Cost is shown only when the current user's cost flag is 1; any other value shows
                // a fixed 0.00 in place of the real total.
                holder.costText.text = if (AppState.currentUser!!.cost == 1) "${totalCost}" else "0.00"
                holder.numText.text = totalNum.toString()
                // tip
                when (AppState.currentUser!!.comType) {
                    // The two price labels depend on the company type, 1 or 2. Any other type
                    // leaves whatever label text the reused view already held.
                    1 -> {
                        holder.tip1Text.text = "总铭牌价"
                        holder.tip2Text.text = "总进货价"
                    }
                    2 -> {
                        holder.tip1Text.text = "总批发价"
                        holder.tip2Text.text = "总成本价"
                    }
                }
                holder.tip3Text.text = "调拨数量"
                // status
                val stName: String? = if (inStore!!.status == null) "作废"
                else when (inStore!!.status) {
                    "Submit" -> {
                        // A submitted bill reads as awaiting receipt when the user's store is the
                        // in store, and as shipped otherwise. A null or unknown status falls back
                        // to the void label.
                        if (inStore!!.instore == AppState.currentUser!!.store) "待收货"
                        else "已出库"
                    }
                    "Finish" -> "已完成"
                    "Audited" -> "已审核"
                    "Save" -> "已保存"
                    else -> "作废"
                }
                holder.statusText.text = stName
                val color: Int
                // Saved bills get the light gradient with dark text and black icons; every other
                // state gets white text on a status gradient. Each text colour is set in both
                // branches so a recycled head never keeps the other scheme.
                if (CommonUtils.hasStatus(inStore, "Save")) {
                    holder.switchImg.setImageResource(R.mipmap.arrowdown_black)
                    holder.headView.setBackgroundResource(R.drawable.shape_gradient_vip1)
                    holder.comIcon.setImageResource(R.mipmap.company_black)
                    holder.comText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.statusText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.storeIcon.setImageResource(R.mipmap.store_black)
                    holder.storeText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.billText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.timeText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.priceText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.costText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.numText.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.tip1Text.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.tip2Text.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                    holder.tip3Text.setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity))
                } else {
                    holder.switchImg.setImageResource(R.mipmap.arrowdown_white)
                    holder.comIcon.setImageResource(R.mipmap.company_white)
                    holder.comText.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.statusText.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.storeIcon.setImageResource(R.mipmap.store_white)
                    holder.storeText.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.billText.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.timeText.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.priceText.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.costText.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.numText.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.tip1Text.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.tip2Text.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    holder.tip3Text.setTextColor(ColorUtil.getColor(R.color.colorWhite, activity))
                    // Submit uses gradient 2, Finish and Audited share gradient 3, and any other
                    // status, null included, uses gradient 5.
                    color = when (inStore!!.status) {
                        "Submit" -> R.drawable.shape_gradient_vip2
                        "Finish" -> R.drawable.shape_gradient_vip3
                        "Audited" -> R.drawable.shape_gradient_vip3
                        else -> R.drawable.shape_gradient_vip5
                    }
                    holder.headView.setBackgroundResource(color)
                }
            }
            2 -> {// store
                val holder: StoreHolder
                if (view == null) {
                    view = CommonUtils.inflateLayout(activity, R.layout.item_instore_store, null, "item_instore_store")
                    holder = StoreHolder(view)
                    view.tag = holder
                } else {
                    holder = view.tag as StoreHolder
                }
                // The store picker shows the same totals as the head, because with no bill yet it
                // takes the head's place in group 0.
                holder.headView.visibility = View.VISIBLE
                holder.tip3Text.text = "调拨数量"
                when (AppState.currentUser!!.comType) {
                    1 -> {
                        holder.tip1Text.text = "总铭牌价"
                        holder.tip2Text.text = "总进货价"
                    }
                    2 -> {
                        holder.tip1Text.text = "总批发价"
                        holder.tip2Text.text = "总成本价"
                    }
                }
                holder.priceText.text = totalRetail.toString()
                holder.costText.text = if (AppState.currentUser!!.cost == 1) "${totalCost}" else "0.00"
                holder.numText.text = totalNum.toString()
                holder.iconView.visibility = View.VISIBLE
                holder.nameText.text = fromStore?.stname ?: ""
                holder.iconText.text = toStore?.stname ?: ""

                // Each click object gets this adapter and its own integer code: 5 for the
                // from-store name, 6 for the to-store, 7 for the goods image and 8 for delete.
                val listener = ClickListener(5,  this)
                holder.nameText.setOnClickListener(listener)

                // Only company users may pick the to-store. For others the view is disabled, but a
                // listener set on it by an earlier bind stays attached.
                if (AppState.currentUser!!.isCompany) {
                    holder.iconText.isEnabled = true
                    holder.iconText.setOnClickListener(
                            OnClickDispatcher(6,  this)
                    )
                } else {
                    holder.iconText.isEnabled = false
                }
            }
            3 -> {//mark
                val holder: MarkHolder
                if (view == null) {
                    view = CommonUtils.inflateLayout(activity, R.layout.item_instore_mark, null, "item_instore_mark")
                    holder = MarkHolder(view)
                    view.tag = holder
                } else {
                    holder = view.tag as MarkHolder
                }
                // The saved remark is written back only while the bill is new or saved. In other
                // states the box keeps its current text, and the cursor is placed after the last
                // character.
                if (inStore == null || CommonUtils.hasStatus(inStore, "Save")) {
                    holder.markEdit.setText(remark)
                    holder.markEdit.setSelection(holder.markEdit.text.toString().length)
                }
                // The watcher is attached once per holder. The holder is reused, so attaching it
                // on every bind would stack duplicate watchers. On later binds the setText above
                // also fires it, which only stores the same remark again.
                if (!holder.watcherAdded) holder.markEdit.addTextChangedListener(
                        object : TextWatcher {
                            override fun afterTextChanged(s: Editable?) {}

                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                                this@InStoreAdapter4.remark = s.toString()
                            }
                        }
                )
                holder.watcherAdded = true
            }
            else -> {
                val holder: GroupHolder
                if (view == null) {
                    view = CommonUtils.inflateLayout(activity, R.layout.item_instore_group, null, "item_instore_group")
                    holder = GroupHolder(view)
                    view.tag = holder
                } else {
                    holder = view.tag as GroupHolder
                }
                val entity = goods[groupPosition - 2]
                // Each bind copies pa and pb into the entity's retail price fields. Display
                // therefore changes the shared goods objects as a side effect.
                entity.retailprice = entity.pa
                entity.retailpriceb = entity.pb
                holder.comText.visibility = View.GONE
                x.image().bind(
                        holder.imageView,
                        CommonUtils.getImageUrl(entity, 200, 200),
                        AppPrefs.smallThumbOptions
                )
                // listener
                val oc = DispatchClickListener2(entity,  this, holder,7)
                holder.imageView.setOnClickListener(oc)

                holder.commCodeText.text = entity.commcode
                holder.nameText.visibility = View.GONE
                // cost
                val cost = if (AppState.currentUser!!.cost == 1) entity.curcost else "0.00"
                holder.costText.text = String.format("成本价:%s", cost)
                // price
                holder.priceText.text = String.format("批发价:%s", entity.rp)
                // delete
                val delete = holder.deleteText
                delete.visibility = View.VISIBLE
                // Delete carries the group position, not the goods index, so anything mapping it
                // back to goods must subtract 2.
                val co = ClickHandler(groupPosition,  8, this)
                delete.setOnClickListener(co)

                holder.costChangeText.visibility = View.INVISIBLE

                // Delete stays visible for a new bill and for a saved bill whose out store is the
                // user's store. It is hidden once the bill is finished, audited or submitted, or
                // when the user's store is not the out store. The early returns keep those views
                // as set above.
                if (inStore != null) {
                    if (CommonUtils.hasStatus(inStore, "Finish") ||
                            CommonUtils.hasStatus(inStore, "Audited") ||
                            CommonUtils.hasStatus(inStore, "Submit")) {
                        delete.visibility = View.INVISIBLE
                        return view
                    } else if (inStore!!.outstore != AppState.currentUser!!.store) {
                        delete.visibility = View.INVISIBLE
                        return view
                    }
                }

                // This is reached only when neither hiding case applies, and it shows delete again
                // on a recycled row.
                delete.visibility = View.VISIBLE
            }
        }
        return view
    }

    /**
     * The two fixed groups have no children. A goods group has one child per entry in its item
     * list, and item must not be null or the !! throws.
     */
    override fun getChildCountOfGroup(groupPosition: Int): Int {
        return when(groupPosition) {
            0, 1 -> 0
            else -> goods[groupPosition - 2].item!!.size
        }
    }

    /**
     * Child rows use a single layout, so any reused view can be cast to ChildHolder.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, convertView: View?): View {
        val view: View
        val holder: ChildHolder
        if (convertView == null) {
            view = CommonUtils.inflateLayout(activity, R.layout.item_instore_child, null, "item_instore_child")
            holder = ChildHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ChildHolder
        }
        // AdapterUtils supplies the colour-size entry for this goods entry and child position. Its
        // display names and num are then copied from colorname, sizename and cnum, so binding
        // again changes the shared data.
        val colorSize = AdapterUtils.getColorSizeItem(goods[groupPosition - 2], childPosition)
        holder.stockText.visibility = View.VISIBLE
        holder.stockText.text = String.format("库存:%s", colorSize.stock)
        colorSize.cname = colorSize.colorname
        colorSize.sname = colorSize.sizename
        holder.colorText.text = colorSize.cname
        holder.sizeText.text = colorSize.sname
        // A null cnum counts as 0: cnum 3 shows 3, and null shows 0.
        colorSize.num = if (colorSize.cnum == null) 0 else colorSize.cnum!!.toInt()
        // 可点击
        val isClickable = (colorSize.cnum?.toInt() ?: 0) != 0
        val subView = holder.subView
        subView.isEnabled = isClickable
        // A row whose requested count exceeds its stock gets the highlight colour. For example,
        // count 5 against stock 3 is highlighted, while count 3 against stock 3 stays white.
        val color: Int = ColorUtil.getColor(
                if ((colorSize.cnum?.toInt() ?: 0) > AdapterUtils.getStockInt(colorSize)) R.color.colorStar6
                else R.color.colorWhite,
        activity)
        holder.rowView.setBackgroundColor(color)
        // listener
        var oc: View.OnClickListener?
        // add
        oc = ForwardingClickListener(this, groupPosition,  childPosition, 0)
        holder.addText.setOnClickListener(oc)
        // sub
        oc = MultiClickListener(this, groupPosition,  childPosition, 1)
        subView.setOnClickListener(oc)
        // edit
        oc = ForwardingClickListener(this, groupPosition,  childPosition, 1)
        holder.numText.setOnClickListener(oc)
        // num
        holder.numText.text = colorSize.num.toString()
        // text state
        if (inStore != null && (inStore!!.status == "Finish" || CommonUtils.hasStatus(inStore, "Audited") || CommonUtils.hasStatus(inStore, "Submit"))) {
            holder.addText.visibility = View.GONE
            subView.visibility = View.GONE
            holder.numText.isEnabled = false
            holder.stockText.visibility = View.GONE
        } else if (inStore != null && inStore!!.instore == AppState.currentUser!!.store) {
            holder.addText.visibility = View.GONE
            subView.visibility = View.GONE
            holder.numText.isEnabled = false
            holder.stockText.visibility = View.GONE
        } else {
            holder.addText.visibility = View.VISIBLE
            subView.visibility = View.VISIBLE
            holder.numText.isEnabled = true
            holder.stockText.visibility = View.VISIBLE
        }
        return view
    }

    /**
     * These counts must cover every type the list can ask for: four group types match the values 0
     * to 3 returned by getGroupType.
     */
    override fun getChildViewTypeCount(): Int = 2

    override fun getGroupTypeCount(): Int = 4

    /**
     * Finds the summary head's views once per inflated layout, so rebinding does not repeat
     * findViewById.
     */
    class HeadHolder(view: View) : RecyclerView.ViewHolder(view) {
        val switchImg: AppCompatImageView = view.findViewById(R.id.item_inStore_switchImg)
        val comImg: View = view.findViewById(R.id.item_inStore_comImg)
        val storeImgView: View = view.findViewById(R.id.item_inStore_storeImg)
        val headView: View = view.findViewById(R.id.item_inStore_view)
        val comIcon: AppCompatImageView = view.findViewById(R.id.item_inStore_comImg)
        val comText: TextView = view.findViewById(R.id.item_inStore_comTv)
        val statusText: TextView = view.findViewById(R.id.item_inStore_status)
        val storeIcon: AppCompatImageView = view.findViewById(R.id.item_inStore_storeImg)
        val storeText: TextView = view.findViewById(R.id.item_inStore_storeTv)
        val billText: TextView = view.findViewById(R.id.item_inStore_bill)
        val timeText: TextView = view.findViewById(R.id.item_inStore_time)
        val priceText: TextView = view.findViewById(R.id.item_inStore_price)
        val costText: TextView = view.findViewById(R.id.item_inStore_cost)
        val numText: TextView = view.findViewById(R.id.item_inStore_num)

        val tip1Text: TextView = view.findViewById(R.id.item_inStore_t1)
        val tip2Text: TextView = view.findViewById(R.id.item_inStore_t2)
        val tip3Text: TextView = view.findViewById(R.id.item_inStore_t3)
    }

    class StoreHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.item_inStore_store_tv)

        /**
         * The !! makes construction throw a NullPointerException if the layout lacks either view.
         * Properties and init blocks run in declaration order, so nameText is looked up before
         * this check and the fields below after it.
         */
        init {
            // present in the layout but not kept here
            view.findViewById<View>(R.id.item_inStore_store_img)!!
            view.findViewById<View>(R.id.item_inStore_store_view)!!
        }

        val headView: View = view.findViewById(R.id.item_inStore_store_headView)
        val iconView: View = view.findViewById(R.id.item_inStore_store_iView)
        val iconText: TextView = view.findViewById(R.id.item_inStore_store_iTv)

        val tip1Text: TextView = view.findViewById(R.id.item_instore_store_head_tip1)
        val tip2Text: TextView = view.findViewById(R.id.item_instore_store_head_tip2)
        val tip3Text: TextView = view.findViewById(R.id.item_instore_store_head_tip3)

        val priceText: TextView = view.findViewById(R.id.inStore_price)
        val costText: TextView = view.findViewById(R.id.inStore_cost)
        val numText: TextView = view.findViewById(R.id.inStore_num)
    }

    /**
     * Holds the remark box and whether this holder already has its text watcher.
     */
    class MarkHolder(view: View) : RecyclerView.ViewHolder(view) {
        val markEdit: EditText = view.findViewById(R.id.item_inStore_mark_et)
        /**
         * Set to true after the first bind, and stays true for the holder's life, so later binds
         * skip adding the watcher.
         */
        var watcherAdded = false
    }

    /**
     * The bind only hides nameText and comText and makes costChangeText invisible; it never fills
     * them.
     */
    class GroupHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: AppCompatImageView = view.findViewById(R.id.item_inStore_group_img)
        val commCodeText: TextView = view.findViewById(R.id.item_inStore_group_commName)
        val nameText: TextView = view.findViewById(R.id.item_inStore_group_name)
        val costText: TextView = view.findViewById(R.id.item_inStore_group_cost)
        val costChangeText: TextView = view.findViewById(R.id.item_inStore_group_costChange)
        val priceText: TextView = view.findViewById(R.id.item_inStore_group_price)
        val deleteText: TextView = view.findViewById(R.id.item_inStore_group_delete)
        val comText: TextView = view.findViewById(R.id.item_inStore_group_com)
    }

    /**
     * Holds one colour-size row: its labels, the add and subtract controls, the count, the stock
     * and the row background used for the over-stock highlight.
     */
    class ChildHolder(view: View) : RecyclerView.ViewHolder(view) {
        val colorText: TextView = view.findViewById(R.id.item_inStore_child_color)
        val sizeText: TextView = view.findViewById(R.id.item_inStore_child_size)
        val addText: TextView = view.findViewById(R.id.item_inStore_child_add)
        val subView: View = view.findViewById(R.id.item_inStore_child_sub)
        val numText: TextView = view.findViewById(R.id.item_inStore_child_num)
        val stockText: TextView = view.findViewById(R.id.item_inStore_child_stock)
        val rowView: View = view.findViewById(R.id.item_inStore_child_view)
    }

    /**
     * Callbacks for row actions (add, subtract, count change, delete) and for saving or refreshing
     * the bill. The row actions take group and child positions like the ones passed to the click
     * objects above.
     */
    interface InStoreListener {
        fun onChildAdd(groupPosition: Int, childPosition: Int)
        fun onGroupDelete(groupPosition: Int)
        fun onRefresh()
        fun onSave()
        fun onChildSub(groupPosition: Int, childPosition: Int)
        fun onChildNumChange(groupPosition: Int, childPosition: Int)
    }
}
