/*
 * Routes a view click to a handler on owner, with type deciding what owner is cast to and which
 * callback receives position. Most types forward position unchanged; types 5 and 6 instead update
 * data held by a FragmentRetails or ActivityWholeGoodImPort and close its dialog. owner must be
 * the kind that type names, or the cast throws a ClassCastException on click.
 */
package app.adapter2

import android.view.View

import app.adapter3.InStoreAdapter
import app.adapter3.GoodsAdapter2
import app.adapter3.PictureSelectAdapter
import app.adapter3.SalesRankAdapter
import app.adapter3.SelsaNixAdapter
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort

/**
 * Click listener whose [type] selects the kind of [owner] that handles the click:
 * 0 -> StatisticsAdapter
 * 1 -> WholeGoodsAdapter (change-quantity button of a group)
 * 2 -> SupplierAdapter2 (region of a shop row)
 * 3 -> SupplierAdapter3 (customer row)
 * 4 -> SupplierAdapter4 (chooser row)
 * 5 -> FragmentRetails
 * 6 -> ActivityWholeGoodImPort
 * 7 -> SalesRankAdapter
 * 8 -> PictureSelectAdapter
 * 9 -> SelsaNixAdapter
 * 10 -> InStoreAdapter
 * else -> GoodsAdapter2
 */

class TypedClickListener(val position: Int, val type: Int, val owner: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> (owner as StatisticsAdapter).callback.setPosition(position)
            1 -> (owner as WholeGoodsAdapter).listener.onGroupClick(position)
            2 -> (owner as SupplierAdapter2).listener.onSupplierClick(position)
            3 -> (owner as SupplierAdapter3).listener.onItemClick(position)
            4 -> (owner as SupplierAdapter4).activity.setPosition(position)
            // Here position is stored as each matched item's type, not used as a row index.
            5 -> {
                val dialog = (owner as FragmentRetails).promptDialogHolder!!
                dialog.dismiss()
                val adapter = (owner as FragmentRetails).sizeAdapter!!
                val footer = adapter.goods
                val list = adapter.colorSizes
                // Copies each size's num onto every goods item with the same citem: a size with
                // citem "A" and num 3 sets num 3 on all items whose citem is "A", while items with
                // no match keep their values.
                for (cs in list) {
                    for (cs1 in footer!!.item!!) {
                        if (cs1.citem == cs.citem) {
                            cs1.num = cs.num!!
                            cs1.type = position
                        }
                    }
                }
                (owner as FragmentRetails).addGoods(footer!!)
            }
            6 -> {
                // The trimmed filter text becomes the price of goods[position] as it is, empty
                // included; the list is then redrawn and the progress dialog closed.
                val value = (owner as ActivityWholeGoodImPort).filterEdit!!.text.toString().trim()
                (owner as ActivityWholeGoodImPort).goodAdapter!!.goods[position].price = value
                (owner as ActivityWholeGoodImPort).goodAdapter!!.notifyDataSetChanged()
                (owner as ActivityWholeGoodImPort).progressDialog!!.dismiss()
            }
            7 -> (owner as SalesRankAdapter).listener.onRankClick()
            8 -> {
                (owner as PictureSelectAdapter).callback.setPosition(position)
            }
            9 -> (owner as SelsaNixAdapter).listener.onItemClick(position)
            10 -> (owner as InStoreAdapter).listener!!.onItemClick(position)
            else -> (owner as GoodsAdapter2).listener!!.onItemClick(position)
        }
    }
}
