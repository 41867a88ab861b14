/*
 * Reacts to quantity buttons in the retail fragment's size list. The count buttons adjust one
 * colorSizes entry, redraw the list and refresh the confirm state. The add button copies every
 * row's quantity into the goods entity and passes it to addGoods.
 */
package app.wholesale

import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import unnamed.CommonUtils

class GoodsNumberListener(private val fragment: FragmentRetails) : InStoreAdapter3.InStoreActionListener {

    override fun onNumClick(position: Int) {
        val sizeAdapter = fragment.sizeAdapter!!
        // Passes -1 to addToSizeNum and stores the returned count on the row.
        sizeAdapter.colorSizes[position].num = CommonUtils.addToSizeNum(sizeAdapter.colorSizes[position], -1)
        sizeAdapter.notifyDataSetChanged()
        FragmentRetails.refreshConfirmState(fragment)
    }

    override fun onAddClick(position: Int) {
        val sizeAdapter = fragment.sizeAdapter!!
        // The clicked row is set to exactly 1, replacing its previous count before the copy below.
        sizeAdapter.colorSizes[position].num = 1
        val item = sizeAdapter.goods
        // Rows are matched to the goods' size items by citem. A null goods, a null item list or a
        // matched row with null num throws.
        sizeAdapter.colorSizes.forEach { color ->
            item!!.item!!.forEach { size ->
                if (size.citem == color.citem) {
                    size.num = color.num!!
                }
            }
        }
        fragment.addGoods(item!!)
    }

    override fun onSubClick(position: Int) {
        val sizeAdapter = fragment.sizeAdapter!!
        // Passes +1 to addToSizeNum and stores the returned count on the row.
        sizeAdapter.colorSizes[position].num = CommonUtils.addToSizeNum(sizeAdapter.colorSizes[position], 1)
        sizeAdapter.notifyDataSetChanged()
        FragmentRetails.refreshConfirmState(fragment)
    }

    override fun onDeleteGroup() {}
}
