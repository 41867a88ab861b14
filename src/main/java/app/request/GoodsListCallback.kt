/*
 * Handles item taps and load-more requests from the goods list by calling into
 * ActivityGoodsManager.
 */
package app.request

import android.content.Intent

import app.listener.ChargeRulerListener
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.goods.ActivityGoodsManager

class GoodsListCallback(val activity: ActivityGoodsManager): ChargeRulerListener {
    override fun onItemClick(position: Int) {
        val intent = Intent(activity.context, ActivityGoodsDetails::class.java)
        // The position indexes adapter.list directly, so it must lie within that list; the item
        // goes to the detail screen under "data" with request code 112.
        intent.putExtra("data", activity.adapter!!.list[position])
        activity.startActivityForResult(intent, 112)
    }

    override fun onLoadMore() {
        // Sets the footer height, redraws the last row, and then asks for the next page with
        // loadGoods(false, true, false).
        activity.adapter!!.footerHeight = 646
        activity.adapter!!.notifyItemChanged(activity.adapter!!.itemCount - 1)
        activity.loadGoods(false, true, false)
    }
}
