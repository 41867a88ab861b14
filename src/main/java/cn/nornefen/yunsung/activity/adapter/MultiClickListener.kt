/*
 * One click listener shared by several screens, where kind selects both the owner's type and the
 * action. The owner is cast to the type that kind expects, so a mismatched owner throws
 * ClassCastException. Kinds 0, 1 and 4 pass group and position to an adapter callback and do
 * nothing when that callback is null. Kind 2 sets the price type on AtyLabelPrint rows, kind 3
 * applies a typed count, and kind 5 deletes a goods item.
 */
package cn.nornefen.yunsung.activity.adapter

import android.view.View

import adapterlist.InventoryMergeAdapter
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.entity.ColorSize

class MultiClickListener(val owner: Any, val group: Int, val position: Int, val kind: Int): View.OnClickListener {
    /**
     * Used by AtyLabelPrint and always creates the kind 2 behavior.
     */
    constructor(group: Int, position: Int, aty: AtyLabelPrint): this(aty, group, position, 2)

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val adapter = owner as InStoreAdapter
                adapter.listener?.onChildAdd(group, position)
            }
            1 -> {
                val adapter = owner as InStoreAdapter4
                adapter.listener?.onChildSub(group, position)
            }
            2 -> {
                val aty = owner as AtyLabelPrint
                // Group 1 changes only the clicked row, and group 5 changes every row. Any other
                // group changes nothing but still closes the popup.
                when (group) {
                    1 -> {
                        aty.goodsAdapter!!.items[position].priceType = "PriceA"
                        aty.goodsAdapter!!.notifyItemChanged(position)
                    }
                    5 -> {
                        aty.goodsAdapter!!.items.forEach {
                            it.priceType = "PriceA"
                        }
                        aty.goodsAdapter!!.notifyDataSetChanged()
                    }
                }
                aty.priceTypePopup!!.dismiss()
            }
            3 -> {
                val aty = owner as ActivityReStoreAdd
                // The entered text must become an Int. Otherwise the click is ignored
                // and the dialog stays open.
                val stock = aty.inputEdit!!.text.toString().trim().toString().toIntOrNull() ?: return
                // Group values are offset by 3, so group 3 refers to goodsList[0].
                val goodsEntity = AdapterUtils.getColorSizeItem(aty.adapter.goodsList[group - 3], position,
                    "mAdapter!!.list[group-3].item!![child]") as ColorSize
                // The stored stock is only parsed, its value is not used
                AdapterUtils.getStockInt(goodsEntity)
                // The count is stored back as text: an input of " 12 " is trimmed to "12", becomes
                // 12, and is saved as "12". Totals are recalculated before the dialog closes.
                goodsEntity.cnum = stock.toString()
                aty.recalculateTotals()
                aty.dialog!!.dismiss()
            }
            4 -> {
                val adapter = owner as InventoryMergeAdapter
                adapter.callback?.onKeySet(group, position)
            }
            5 -> {
                val aty = owner as FragmentRetails
                // The dialog closes first. Group values are offset by 2 here, so group 2 refers to
                // goods[0].
                aty.editDialog!!.dismiss()
                aty.goods[group - 2].item!!.removeAt(position)
                // Removing the last item of a goods entry also removes that entry, so no empty
                // goods remain before the list is refreshed.
                if (aty.goods[group - 2].item!!.size == 0) {
                    aty.goods.removeAt(group - 2)
                }
                aty.refreshList(2)
            }
        }
    }
}
