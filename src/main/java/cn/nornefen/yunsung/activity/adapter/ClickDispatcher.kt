/*
 * Routes a click to one of five actions chosen by kind, casting owner and extra to the types that
 * action expects. If kind does not match the objects passed, the click throws ClassCastException.
 * Kinds 0 to 3 each have their own branch, and every other value falls through to the
 * SaleStoreAdapter branch.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View
import adapterlist.GoodsImageAdapter
import adapterlist.InventorySelectAdapter
import app.sale.adapter.SaleStoreAdapter
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PrintItem
import ui.recycler.PrintItemAdapter

class ClickDispatcher(
        private val position: Int,
        private val kind: Int,
        private val owner: Any,
        private val extra: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val adapter = owner as InStoreAdapter2
                val colorSize = extra as ColorSize
                colorSize.goodsIndex
                // - button: GoodImPortItemListener subtracts one in onSub
                adapter.callback?.onSub(position)
            }
            1 -> {
                val entity = owner as PrintItem
                val adapter = extra as PrintItemAdapter
                // Flips the checked flag on the item itself and redraws only that row.
                entity.isCheck = !entity.isCheck
                adapter.notifyItemChanged(position)
            }
            2 -> {
                val adapter = owner as GoodsImageAdapter
                val data = extra as GoodsEntity
                val selected = data.id
                // Membership is matched by id, so a different object with the same id counts as
                // selected. Tapping a selected item removes the stored entry, and tapping an
                // unselected one adds it.
                adapter.checkedGoods.firstOrNull {
                    it.id == selected
                }.apply {
                    if (this == null)
                        adapter.checkedGoods.add(data)
                    else
                        adapter.checkedGoods.remove(this)
                }
                adapter.notifyItemChanged(position)
                adapter.listener?.setPosition(position)
            }
            3 -> {
                val adapter = owner as InventorySelectAdapter
                val holder = extra as InventorySelectAdapter.InventorySelectViewHolder
                adapter.apply {
                    // Always switches to the offline filter and marks only the offline button
                    // selected, whatever state the holder had before.
                    statusFilter = "Offline"
                    holder.allButton.isSelected = false
                    holder.offLineButton.isSelected = true
                    holder.onLineButton.isSelected = false
                    baseActivity?.setPosition(position)
                }
            }
            else -> {
                // With a null listener this click does nothing.
                val adapter = owner as SaleStoreAdapter
                val data = extra as GoodsEntity
                adapter.listener?.onItemClick(data, position)
            }
        }
    }
}
