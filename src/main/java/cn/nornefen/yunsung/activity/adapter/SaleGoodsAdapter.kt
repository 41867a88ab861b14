/*
 * Backs an animated expandable cart list: a fixed member header, a totals row, then one group for
 * each goods entry, with its colour/size entries as children. The host sets vip, voucher,
 * saleState, cardChecked and goodsList and then refreshes the list, and every bind reads those
 * fields again. Only the voucher long-press and the card checkbox change adapter state, and each
 * updates its field before calling the listener. All other taps go straight to
 * OnItemActionListener, whose methods default to empty bodies, so a host overrides only the ones
 * it needs.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VoucherEntity
import cn.nornefen.yunsung.views.AnimatedExpandableListView

/**
 * Adapter: 零售开单-购物车。组 0 是会员，组 1 是合计，组 2 起是 goodsList 的商品，子项是各颜色尺码。
 */
class SaleGoodsAdapter(val activity: Activity, val listener: OnItemActionListener) : AnimatedExpandableListView.AnimatedBaseAdapter() {

    interface OnItemActionListener {
        fun onGroupDelete(groupPosition: Int) {}
        fun onChildNumChange(groupPosition: Int, childPosition: Int) {}
        fun onChildSubtract(groupPosition: Int, childPosition: Int) {}
        fun onChildAdd(groupPosition: Int, childPosition: Int) {}
        fun onChildPriceEdit(groupPosition: Int, childPosition: Int) {}
        fun onChildDiscountEdit(groupPosition: Int, childPosition: Int) {}
        fun onChildStockEdit(groupPosition: Int, childPosition: Int) {}
        fun onGroupPriceEdit(groupPosition: Int) {}
        fun onAwardSelect(groupPosition: Int) {}
        fun onVipClear() {}
        fun onCouponUse() {}
        fun onVoucherRemove() {}
        fun onSubmit() {}
        fun onRefresh() {}
        fun onSaveOrder() {}
        fun onPromotionsChanged() {}
    }

    var vip: VipEntity? = null
    var voucher: VoucherEntity? = null
    var saleState: State? = null
    var cardChecked = false
    var goodsList = ArrayList<GoodsEntity>()

    /**
     * The two fixed groups are always there, so an empty cart still has two groups. A goods group
     * maps to goodsList[group - 2]; for example, group 4 is goodsList[2].
     */
    override fun getGroupCount(): Int = goodsList.size + 2

    /**
     * The header groups have no backing object, so they return null.
     */
    override fun getGroup(groupPosition: Int): Any? = if (groupPosition < 2) null else goodsList[groupPosition - 2]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * The header groups never expand, and a goods entry with a null item list reports no children.
     */
    override fun countChildren(groupPosition: Int): Int =
            if (groupPosition < 2) 0 else goodsList[groupPosition - 2].item?.size ?: 0

    /**
     * Called only for goods groups that have children. countChildren returns 0 when item is null,
     * so the !! is never reached with a null list.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any = goodsList[groupPosition - 2].item!![childPosition]

    /**
     * Ids are plain positions and hasStableIds is false, so the list does not rely on them to
     * track rows across changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupTypeCount(): Int = 3

    /**
     * Three view types keep each recycled convertView within its own layout: type 0 for the member
     * row, 1 for the totals row and 2 for every goods group. For example, group 5 is type 2.
     */
    override fun getGroupType(groupPosition: Int): Int = if (groupPosition < 2) groupPosition else 2

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        return when (groupPosition) {
            // A convertView given here already has this group's layout because of getGroupType, so
            // it can be rebound without a layout check.
            0 -> vipView(convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_cart_vip, parent, false))
            1 -> stateView(convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_cart_state, parent, false))
            else -> goodsView(groupPosition, convertView
                    ?: LayoutInflater.from(activity).inflate(R.layout.item_cart_group, parent, false))
        }
    }

    private fun vipView(view: View): View {
        val name = view.findViewById<TextView>(R.id.item_cart_vip_name)
        val info = view.findViewById<TextView>(R.id.item_cart_vip_info)
        val clear = view.findViewById<TextView>(R.id.item_cart_vip_clear)
        val voucherView = view.findViewById<TextView>(R.id.item_cart_vip_voucher)
        val exchange = view.findViewById<TextView>(R.id.item_cart_vip_exchange)
        val card = view.findViewById<CheckBox>(R.id.item_cart_vip_card)
        // vip is copied into a local so the null check holds for the rest of the method, since the
        // property can change.
        val v = vip
        if (v == null) {
            name.text = "选择会员"
            info.text = ""
            clear.visibility = View.GONE
            voucherView.visibility = View.GONE
            exchange.visibility = View.GONE
            card.visibility = View.GONE
        } else {
            // The nickname is used before the name. With both null the row shows only the card
            // after two spaces.
            name.text = "${v.nickname ?: v.name ?: ""}  ${v.card ?: ""}"
            info.text = "余额 ${v.wallet ?: "0.00"}  积分 ${v.award ?: "0"}"
            clear.visibility = View.VISIBLE
            voucherView.visibility = View.VISIBLE
            exchange.visibility = View.VISIBLE
            card.visibility = View.VISIBLE
            // With a member chosen, the voucher label shows the chosen voucher's vname, or a
            // prompt when there is none.
            voucherView.text = if (voucher == null) "选择优惠券" else "优惠券：${voucher!!.vname ?: ""}"
        }
        // The listeners are attached again on every bind, whether or not there is a member, so a
        // recycled header never keeps old handlers.
        name.setOnClickListener { listener.onCouponUse() }
        clear.setOnClickListener { listener.onVipClear() }
        voucherView.setOnClickListener { listener.onRefresh() }
        voucherView.setOnLongClickListener {
            // The voucher is cleared here before the listener is told. Returning true consumes the
            // long press, so no click follows.
            voucher = null
            listener.onVoucherRemove()
            true
        }
        exchange.setOnClickListener { listener.onSubmit() }
        // The old listener is removed before the stored state is restored, so setting isChecked on
        // a recycled view does not fire onPromotionsChanged.
        card.setOnCheckedChangeListener(null)
        card.isChecked = cardChecked
        card.setOnCheckedChangeListener { _, checked ->
            cardChecked = checked
            listener.onPromotionsChanged()
        }
        return view
    }

    private fun stateView(view: View): View {
        // A null saleState shows zero for the count and all three amounts.
        val s = saleState
        view.findViewById<TextView>(R.id.item_cart_state_num).text = "数量：${s?.num ?: 0}"
        view.findViewById<TextView>(R.id.item_cart_state_retail).text = "原价：${s?.retail ?: "0.00"}"
        view.findViewById<TextView>(R.id.item_cart_state_discount).text = "优惠：${s?.discountMoney ?: "0.00"}"
        view.findViewById<TextView>(R.id.item_cart_state_real).text = "应收：${s?.realMoney ?: "0.00"}"
        view.findViewById<TextView>(R.id.item_cart_state_real).setOnClickListener { listener.onSaveOrder() }
        return view
    }

    private fun goodsView(groupPosition: Int, view: View): View {
        val goods = goodsList[groupPosition - 2]
        view.findViewById<TextView>(R.id.item_cart_group_code).text = goods.commcode ?: ""
        view.findViewById<TextView>(R.id.item_cart_group_name).text = goods.commname ?: ""
        // The goods-row listeners receive the group position, which is the goods index plus 2.
        view.findViewById<TextView>(R.id.item_cart_group_price).setOnClickListener { listener.onAwardSelect(groupPosition) }
        view.findViewById<TextView>(R.id.item_cart_group_price2).setOnClickListener { listener.onGroupPriceEdit(groupPosition) }
        view.findViewById<TextView>(R.id.item_cart_group_delete).setOnClickListener { listener.onGroupDelete(groupPosition) }
        return view
    }

    override fun bindChildView(groupPosition: Int, childPosition: Int, convertView: View?): View {
        // Inflated without a parent, so layout parameters from the XML root are not applied to the
        // child row.
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_cart_child, null)
        val cs = getChild(groupPosition, childPosition) as ColorSize
        view.findViewById<TextView>(R.id.item_cart_child_color).text = "${cs.colorname ?: ""} ${cs.sizename ?: ""}"
        view.findViewById<TextView>(R.id.item_cart_child_stock).text = "库存 ${cs.stock ?: ""}"
        // priceC is shown before price, and an empty string when both are null.
        view.findViewById<TextView>(R.id.item_cart_child_price).text = cs.priceC ?: cs.price ?: ""
        view.findViewById<TextView>(R.id.item_cart_child_prom).text = cs.currentProm?.pmname ?: "无活动"
        view.findViewById<TextView>(R.id.item_cart_child_guide).text = cs.guide?.nickname ?: "导购"
        view.findViewById<TextView>(R.id.item_cart_child_num).text = (cs.num ?: 0).toString()
        // Each child control passes both the group and the child position to the listener method
        // it is wired to here.
        view.findViewById<TextView>(R.id.item_cart_child_prom).setOnClickListener { listener.onChildAdd(groupPosition, childPosition) }
        view.findViewById<TextView>(R.id.item_cart_child_price).setOnClickListener { listener.onChildSubtract(groupPosition, childPosition) }
        view.findViewById<TextView>(R.id.item_cart_child_num).setOnClickListener { listener.onChildPriceEdit(groupPosition, childPosition) }
        view.findViewById<TextView>(R.id.item_cart_child_guide).setOnClickListener { listener.onChildDiscountEdit(groupPosition, childPosition) }
        view.findViewById<TextView>(R.id.item_cart_child_sub).setOnClickListener { listener.onChildStockEdit(groupPosition, childPosition) }
        view.findViewById<TextView>(R.id.item_cart_child_add).setOnClickListener { listener.onChildNumChange(groupPosition, childPosition) }
        return view
    }
}
