/*
 * Sends clicks from many adapters and screens to the right handler, using an integer action code
 * fixed when the listener is built. onClick casts owner and arg to the types that code expects. It
 * then either passes arg to the owner's listener or callback, or changes the owner's state itself.
 * Codes 7, 9, 15 and 19 change adapter state and then redraw the whole list. Code 28 and the
 * fallback branch each remove a chip view and its list entry from ActivityNewSelsaNix. If owner or
 * arg does not match the types for the code, the click throws ClassCastException, so callers must
 * pair the code with matching objects.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.base.ActivityAddGoodsModeManager
import cn.nornefen.yunsung.activity.base.ActivityUpLoadImage
import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.activity.vip.ActivityVipDetails
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.MessageEntity
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.SizeGroup
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VoucherEntity
import cn.nornefen.yunsung.views.WarpLinearLayout
import goods.stock.GoodsStockAdapter
import app.order.ImageSquareAdapter
import app.image.ImageLoader

// Click listener shared by many adapters and screens; action selects the handler, owner and arg are its inputs.
class ActionClickListener3(val action :Int, val owner :Any, val arg :Any) :View.OnClickListener {
    /**
     * The clicked view is ignored; every input comes from the fields set at construction.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> (owner as BestSaleAdapter).also{ (arg as GoodsEntity).also(it.listener::onGoodsClick) }
            1 -> (owner as VoucherAdapter).also{ (arg as VoucherEntity).also(it.listener::onVoucherUse) }
            2 -> (owner as GoodsGroupAdapter3).also{ (arg as GoodsGroup).also(it.listener::onEdit) }
            3 -> (owner as LoginSelectAdapter2).also{ (arg as String).also(it.listener::onSelect) }
            4 -> (owner as SaleListAdapter).also{ (arg as GoodsEntity).also(it.listener::onEntityDetail) }
            5 -> (owner as PromAdapter).also{ (arg as PromEntity).also(it.listener::onPromSelected) }
            6 -> {
                (owner as RetailBillAdapter).also{
                    val vip = arg as VipEntity
                    val intent = Intent(it.activity, ActivityVipDetails::class.java)
                    // The VipEntity travels under the extra key "data", so the details screen has
                    // to read that same key.
                    intent.putExtra("data", vip)
                    it.activity.startActivity(intent)
                }
            }
            7 -> {
                (owner as SaleGoodsAdapter).also {adapter ->
                    // No caller passes 7. arg is the card CheckBox (the adapter has no holder class).
                    arg as android.widget.CheckBox
                    // The card flag copies the CheckBox state as it stands after the click has
                    // toggled it. The listener is told before the list is redrawn.
                    adapter.cardChecked = arg.isChecked
                    adapter.listener.onPromotionsChanged()
                    adapter.notifyDataSetChanged()
                }
            }
            8 -> (owner as SaleTopAdapter).also{ (arg as GoodsEntity).also(it.callback::onGoodsClick) }
            9 -> {
                (owner as SelectGroupAdapter).also {adapter ->
                    arg as String
                    // Toggle rules with the "ALL" entry: clicking a selected entry removes it, and
                    // this includes ALL, so the set can end up empty.
                    if (adapter.selected.contains(arg)) {
                        adapter.selected.remove(arg)
                    } else {
                        // Choosing ALL drops every single pick and leaves ALL as the only choice.
                        if (arg == "ALL") {
                            adapter.selected.clear()
                            adapter.selected.add(arg)
                        } else {
                            adapter.selected.add(arg)
                            // Picking any single entry ends the ALL state.
                            if (adapter.selected.contains("ALL"))
                                adapter.selected.remove("ALL")
                            // This assumes items holds the ALL entry once, so size-1 is the number
                            // of single entries. Example: items are ALL, A, B, C (size 4) and
                            // selected is {A, B}. Clicking C makes the size 3 = 4-1, so the set
                            // collapses to {ALL}.
                            if (adapter.selected.size == adapter.items.size-1) {
                                adapter.selected.clear()
                                adapter.selected.add("ALL")
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            // the size picker's rows send 10 too
            10 -> if (owner is SizeSelectAdapter) owner.listener.onSelect(arg as cn.nornefen.yunsung.entity.SizeEntity)
                else (owner as ColorGroupAdapter).also{ (arg as Color).also(it.listener::onColorSelected) }
            11 -> {
                (owner as InStoreAdapter3).also {adapter ->
                    arg as RecyclerView.ViewHolder
                    // Loads the goods image into the group holder's image view and passes that
                    // view's current drawable along. goods, its image and that drawable must all
                    // be non-null, or the !! throws.
                    ImageLoader.into(adapter.goods!!.image!!, adapter.activity,
                        (arg as InStoreAdapter3.GroupViewHolder).groupImage.drawable!!,
                        (arg as InStoreAdapter3.GroupViewHolder).groupImage)
                }
            }
            12 -> (owner as SizeGroupAdapter).apply{ (arg as SizeGroup).also(listener::onSelect) }
            13 -> (owner as StoreAdapter4).apply{ (arg as StoreEntity).also(listener::onStoreSelected) }
            14 -> (owner as SupplierAdapter).also{ (arg as SupplierEntity).also(it.listener::onSupplierSelected) }
            15 -> {
                (owner as SaleNewAdapter).also { adapter ->
                    arg as VipEntity
                    // This removes every entry whose account equals the clicked VIP's account, not
                    // only the clicked object. The explicit iterator allows removal while looping
                    // without a ConcurrentModificationException.
                    adapter.vipList!!.also{
                        val iterator = it.iterator()
                        while(iterator.hasNext())
                            if (iterator.next().account == arg.account)
                                iterator.remove()
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            // Unlike most codes, this calls the adapter's callback directly and does not go
            // through a listener.
            16 -> (owner as BrandAdapter4).callback.showSizes(arg as SizeGroup)
            17 -> (owner as GoodsGroupAdapter).also{ (arg as SortEntity).also(it.listener::onSelect) }
            18 -> (owner as BrandAdapter3).apply{ (arg as SupplierEntity).also(listener::onBrandSelected) }
            19 -> {
                (owner as VipEntity).also { vip ->
                    arg as BirthdayAdapter
                    // Here the roles are swapped: owner is the VipEntity and arg is the adapter.
                    // The flag is flipped before the listener is called, so the listener sees the
                    // new state.
                    vip.isSelect = !vip.isSelect
                    arg.listener.onItemClick(vip)
                    arg.notifyDataSetChanged()
                }
            }
            20 -> (owner as VipSelectAdapter).apply{ (arg as VipEntity).also(listener::onSelected) }
            21 -> {
                (owner as VoucherAdapter2).also {
                    (arg as VoucherEntity).also(it.listener::onVoucherSelected)
                }
            }
            // callback is optional; when it is null, the safe call makes this click do nothing.
            22 -> {
                (owner as InStoreAdapter2).also { adapter ->
                    (arg as ColorSize).also {
                        adapter.callback?.onEdit(it.goodsIndex) // costChange button: edit that goods
                    }
                }
            }
            23 -> {
                (owner as ActivityAddGoodsModeManager).also { manager ->
                    arg as ModeEntity
                    // dialog must be non-null here. It is closed before the chosen mode is
                    // applied.
                    manager.dialog!!.dismiss()
                    manager.setDefaultMode(arg)
                }
            }
            24 -> {
                (owner as ActivityUpLoadImage).also { activity ->
                    arg as GoodsEntity
                    // Same image load as code 11, but the target is the upload screen's old-image
                    // view, looked up by id each time. The goods image and that view's drawable
                    // must be non-null.
                    ImageLoader.into(
                        arg.image!!, activity,
                        activity.findViewById<AppCompatImageView>(R.id.upload_imgOld).drawable!!,
                        activity.findViewById<AppCompatImageView>(R.id.upload_imgOld))
                }
            }
            25 -> {
                (owner as GoodsStockAdapter).apply{ (arg as ColorSize).also(callback::onColorSizeClick) }
            }
            26 -> {
                (owner as ImageSquareAdapter).apply {
                    val message = arg as MessageEntity
                    listener.onMessageClick(message)
                }
            }
            27 -> {
                (owner as Dialog).also {
                    val login = arg as ActivityLogin
                    // The dialog is dismissed first, then every activity is cleared through
                    // login.app, which must be non-null.
                    it.dismiss()
                    login.app!!.clearAllActivity()
                }
            }
            28 -> {
                (owner as ActivityNewSelsaNix).also {
                    (arg as String).apply {
                        it
                                .findViewById<WarpLinearLayout>(R.id.nc_h_seaView)
                                .also {v ->
                                    val count = v.childCount
                                    var needRemove :View? = null
                                    for (i in 0 until count) {
                                        val childAt = v.getChildAt(i)
                                        // Each chip's tag must be a String, or the cast throws.
                                        // Only the first chip whose tag equals the season is
                                        // taken.
                                        if (childAt.tag as String == this) {
                                            needRemove = childAt
                                            break
                                        }
                                    }
                                    v.removeView(needRemove)
                                }
                        // find returns an equal string, so remove drops the first matching season.
                        val find = it.seasonList.find { this == it }
                        it.seasonList.remove(find)

                        // When the last season is removed, the list falls back to "ALL" and gets a
                        // chip for it, so seasonList never stays empty.
                        if (it.seasonList.size == 0) {
                            it.seasonList.add("ALL")
                            it.addSeasonView("ALL")
                        }
                    }
                }
            }
            else -> {
                (owner as ActivityNewSelsaNix).also {
                    (arg as View).apply {
                        // Every code not listed above, including unused or negative ones, lands
                        // here. arg is the store chip view itself, so it can be removed directly.
                        val v = it.findViewById<WarpLinearLayout>(R.id.nc_h_stView)
                        v.removeView(this)
                        val find = it.storeList.find {
                            // Each chip's tag must hold the store id as an Int; the first store
                            // with that id is removed.
                            it.id == tag as Int
                        }
                        it.storeList.remove(find)

                        // An empty store list is refilled with one default StoreEntity, and the
                        // chips are rebuilt from it.
                        if (it.storeList.size == 0) {
                            it.storeList.add(StoreEntity())
                            it.refreshStoreViews()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shortcut that fixes the action code to 24 for the upload screen's image click.
     */
    constructor(owner: ActivityUpLoadImage, arg: GoodsEntity) : this(24, owner, arg)
}
