/*
 * Routes a row click to the behaviour chosen by an integer kind, so that many adapters and screens
 * can share one listener class. Each branch casts owner to the adapter, dialog or activity it
 * expects and casts data to that branch's item type. Most branches only pass the item to the
 * owner's listener or callback. Kind 13 also edits the owner's selection list, and kinds 23 and 28
 * load an image. Kinds 24 and 25 dismiss a dialog first. Any other kind removes a view from an
 * activity.
 */
package cn.nornefen.yunsung.activity.adapter

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.entity.Brand
import cn.nornefen.yunsung.entity.Color
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.FBREntity
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.SizeEntity
import cn.nornefen.yunsung.entity.SizeGroup
import cn.nornefen.yunsung.entity.SortEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VipRange

import goods.stock.GoodsStockAdapter
import app.adapter2.GoodsSelectAdapter
import app.sale.adapter.StoreRecordAdapter
import color.ColorAdapter as StockColorAdapter
import app.account.VersionCheckCallback
import app.image.ImageLoader
import app.util.AppState

import kotlin.jvm.internal.Ref

import org.xutils.x
import org.xutils.http.RequestParams

/**
 * The three values are fixed when a bind call builds the listener. Kind must agree with the
 * runtime types of owner and data, or the unchecked casts throw ClassCastException at click time
 * rather than at construction.
 */
class ClickDispatcher2(
    val kind: Int,
    val owner: Any,
    val data: Any
) : View.OnClickListener {
    /**
     * The view argument is ignored, so the branch works only from what was captured at
     * construction.
     */
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                (owner as BrandAdapter2).listener.onBrandEdit(data as Brand)
            }
            1 -> {
                (owner as ColorAdapter).listener.onColorEdit(data as Color)
            }
            2 -> {
                (owner as GoodsGroupAdapter2).listener.onFabricSelected(data as FBREntity)
            }
            3 -> {
                (owner as VipListAdapter2).listener.select(data as VipEntity)
            }
            4 -> {
                val goods = data as GoodsEntity
                // AdapterIntel (smart replenishment: suppliers → goods) is the adapter that passes 4.
                owner as AdapterIntel
                // The bare cast statement above smart-casts owner, so its members can be reached
                // without repeating the cast; kinds 8, 11 and others use the same pattern.
                owner.action.onGoodsClick(goods)
            }
            5 -> {
                (owner as LoginSelectAdapter2).listener.onDelete(data as String)
            }
            6 -> {
                (owner as BrandAdapter).listener.onBrandSelected(data as Brand)
            }
            7 -> {
                (owner as FabricGroupAdapter).listener.onFabricSelected(data as FBREntity)
            }
            8 -> {
                owner as GoodsImageAdapter
                val clickGoods = data as GoodsEntity
                owner.listener.onGoodsClick(clickGoods)
            }
            9 -> {
                (owner as GoodsGroupSelectAdapter).listener.onGroupSelected(data as GoodsGroup)
            }
            10 -> {
                (owner as SizeSelectAdapter).listener.onSelect(data as SizeEntity)
            }
            11 -> {
                owner as GroupSelectAdapter
                val sort = data as SortEntity
                owner.l.onSelect(sort)
            }
            12 -> {
                (owner as StoreSelectAdapter).listener.onStoreSelected(data as StoreEntity)
            }
            // The entry with id -1 excludes every other entry. From [A], tapping -1 clears the
            // list and gives [-1]. Tapping B then removes -1 and gives [B]. Tapping an entry
            // already in the list only removes it.
            13 -> {
                owner as StoreGroupAdapter
                val clicked = data as StoreEntity
                val exists = owner.selected.firstOrNull { it.id == clicked.id }
                if (exists != null) {
                    owner.selected.remove(exists)
                } else {
                    if (clicked.id == -1) {
                        owner.selected.clear()
                    } else {
                        val allExists = owner.selected.firstOrNull { it.id == -1 }
                        if (allExists != null) {
                            owner.selected.remove(allExists)
                        }
                    }
                    owner.selected.add(clicked)
                }
                // The listener runs after the selection list is updated, so it sees the new state;
                // notifyDataSetChanged then redraws every row's selected look.
                owner.listener.onStoreClick(clicked)
                owner.notifyDataSetChanged()
            }
            14 -> {
                (owner as SelectGroupAdapter2).listener.select(data as VipRange)
            }
            15 -> {
                owner as BrandAdapter4
                owner.callback.editGroup(data as SizeGroup)
            }
            16 -> {
                (owner as SizeAdapter).listener.onSizeClick(data as SizeEntity)
            }
            17 -> {
                owner as GoodsGroupAdapter
                owner.listener.onEdit(data as SortEntity)
                // Assigned after the callback, so inside onEdit (row tap: load the next level) the adapter still holds the
                // previous selection.
                owner.checkSort = data as SortEntity
            }
            18 -> {
                owner as StockAdapter
                // The listener is nullable, so the click does nothing while it is unset.
                owner.listener?.onGoodsClicked(data as GoodsEntity)
            }
            19 -> {
                (owner as BrandAdapter3).listener.onBrandEdit(data as SupplierEntity)
            }
            20 -> {
                (owner as VipListAdapter).listener.onVipSelected(data as VipEntity)
            }
            21 -> {
                (owner as GoodsImageAdapter3).listener.select(data as GoodsEntity)
            }
            23 -> {
                owner as GoodsStockAdapter
                // Shows the owner's goods image in the holder's image view, passing the drawable
                // it currently shows. Each !! throws NullPointerException if goods, its image or
                // that drawable is null.
                ImageLoader.display(
                    owner.goods!!.image!!,
                    owner.activity,
                    (data as GoodsStockAdapter.BaseViewHolder).image.drawable!!,
                    data.image
                )
            }
            24 -> {
                owner as Dialog
                data as ActivityLogin
                owner.dismiss()
                // The dialog is dismissed first. The first-run flag is then stored as false, with
                // apply writing it in the background. Finally the version URL is posted, and the
                // callback holds the login activity.
                val sp = data.context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
                sp.edit().putBoolean("isFirstRun", false).apply()
                val params = RequestParams(AppState.versionUrl)
                x.http().post(params, VersionCheckCallback(data))
            }
            25 -> { // dialog confirmation
                owner as ActivitySaleGoods
                @Suppress("UNCHECKED_CAST")
                val cz = data as Ref.ObjectRef<ColorSize>

                owner.editDialog!!.dismiss()
                // Copies the current price, lock, promotion and guide values into the temp fields
                // after closing the edit dialog. The count is stored as text, so num 3 becomes
                // "3".
                cz.element.tempPrice = cz.element.priceC
                cz.element.tempIsLock = cz.element.isLock
                cz.element.tempProm = cz.element.currentProm
                cz.element.tempGuide = cz.element.guide
                cz.element.cnum = cz.element.num.toString()

                cz.element.tempIsLock = cz.element.isLock
                cz.element.tempGuide = cz.element.guide
                cz.element.tempDiscount = cz.element.discount
            }
            // Safe call: when the listener is null the click has no effect.
            26 -> (owner as StoreRecordAdapter).listener?.onRecordClick(data as GoodsEntity)
            27 -> {
                // colorsize.ColorAdapter2 does not exist; color.ColorAdapter (store colour/size stock
                // rows) is the adapter with this listener.
                owner as StockColorAdapter
                val colorSize = data as ColorSize
                owner.listener?.onColorSizeClick(colorSize)
            }
            28 -> {
                owner as GoodsSelectAdapter
                // Same image display as kind 23, but it reads the owner's headerGoods and a group
                // holder's image view.
                ImageLoader.display(
                    owner.headerGoods!!.image!!,
                    owner.activity,
                    (data as GoodsSelectAdapter.GroupViewHolder).image.drawable!!,
                    data.image
                )
            }
            else -> {
                // Reached by every kind without its own branch, including 22 and anything above
                // 28. The tapped view is removed from the container and from addressViews, then
                // updateSureButton is called on the shorter list.
                owner as ActivityGuestComAdd
                data as View
                owner.findViewById<LinearLayout>(R.id.gca_stView).removeView(data)
                owner.addressViews!!.remove(data)
                owner.updateSureButton()
            }
        }
    }
}
