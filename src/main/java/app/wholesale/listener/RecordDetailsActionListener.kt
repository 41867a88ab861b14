/*
 * Handles two actions on the wholesale record details screen. Tapping a goods row opens that
 * item's details. Confirming the rebuild prompt opens the rebuild screen with the record, its
 * goods list and status, and waits for a result with request code 112. Cancelling does nothing.
 */
package app.wholesale.listener

import android.content.Intent
import app.adapter2.GoodsAdapter
import app.util.TipDialogs.TipDialogListener
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild

/**
 * 批发记录-详情页监听：商品点击跳转详情，弹框确认后跳转重新开单
 */
class RecordDetailsActionListener(@JvmField val details: ActivityWholeRecordDetails) : GoodsAdapter.GoodsItemListener,
    TipDialogListener {
    override fun onItemClick(position: Int) {
        val intent = Intent(details.context, ActivityGoodsDetails::class.java)
        // position indexes adapter.entities directly, so it must be in range.
        intent.putExtra("data", details.adapter!!.entities[position])
        details.startActivity(intent)
    }

    override fun onConfirm() {
        val intent = Intent(details.context,ActivityWholeSaleReBuild::class.java)
        intent.putExtra("data", details.inStoreEntity)
        intent.putExtra("list", details.adapter!!.entities)
        // bstatus is sent under "sts" as well as inside the record itself. inStoreEntity must be
        // non-null here.
        intent.putExtra("sts", details.inStoreEntity!!.bstatus)
        details.startActivityForResult(intent, 112)
    }

    override fun cancel() {

    }
}
