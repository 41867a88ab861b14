/*
 * Opens the goods add screen when a row of the bill details list is tapped. It sends the full
 * goods list and the tapped position, and expects a result under request code 112. The branches on
 * newid and on the toAdd/exist match all build and launch the same intent.
 */
package app.listeners

import android.content.Intent
import android.text.TextUtils
import cn.nornefen.yunsung.activity.adapter.GoodsListAdapter
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillDetails
import cn.nornefen.yunsung.activity.yuncang.ActivityYunGoodsAdd
import cn.nornefen.yunsung.entity.GoodsEntity

class BillDetailsItemClick(private val activity: ActivityYBillDetails): GoodsListAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // The adapter must already be set and position must index its goods list; the cast fails
        // if the row is not a GoodsEntity.
        val goodsEntity = activity.adapter!!.goods[position] as GoodsEntity
        // An empty newid and the text "0" are handled alike here; any other newid goes on to the
        // toAdd check.
        if (TextUtils.isEmpty(goodsEntity.newid) || goodsEntity.newid == "0") {
            activity.apply {
                Intent(context, ActivityYunGoodsAdd::class.java).apply {
                    // The entire list is passed rather than the single entity, with pos pointing
                    // at the tapped row inside it.
                    putExtra("data", adapter!!.goods)
                    putExtra("pos", position)
                    startActivityForResult(this, 112)
                }
            }
        } else {
            val toAdd = goodsEntity.toAdd
            // A missing or non-integer exist counts as no match; both outcomes of the
            // comparison do the same thing.
            val exist = goodsEntity.exist?.toIntOrNull()
            // The comparison is between integers, so an exist of "5" matches a toAdd of 5, while a
            // null toAdd never matches.
            if (toAdd != null && toAdd == exist){
                activity.apply {
                    Intent(context, ActivityYunGoodsAdd::class.java).apply {
                        putExtra("data", adapter!!.goods)
                        putExtra("pos", position)
                        startActivityForResult(this, 112)
                    }
                }
            }else{
                activity.apply {
                    Intent(context, ActivityYunGoodsAdd::class.java).apply {
                        putExtra("data", adapter!!.goods)
                        putExtra("pos", position)
                        startActivityForResult(this, 112)
                    }
                }
            }
        }
    }
}
