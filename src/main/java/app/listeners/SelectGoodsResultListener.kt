/*
 * Returns the goods picked in ActivityWholeSelectGoods to the calling screen: the entity goes
 * under "data" with result code 1, then the activity goes back. The company setting negativestock
 * decides whether stock is checked first, and refresh reloads through loadGoods(true).
 */
package app.listeners

import android.content.Intent
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter4
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import app.refresh.ItemClickListener

class SelectGoodsResultListener(private val activity: ActivityWholeSelectGoods) :
    ItemClickListener,
    GoodsAdapter4.GoodsClickListener {

    override fun onGoodsClick(entity: GoodsEntity) {
        // Without negative stock allowed, goods out of stock cannot be picked
        if (AppState.companySetting!!.negativestock == 1) {
            val intent = Intent()
            intent.putExtra("data", entity)
            activity.setResult(1, intent)
            activity.onBackPressed()
        } else if (entity.curstock!! <= 0) {
            ToastUtils.showToast(activity.context, 2, "库存数量不足")
        } else {
            val intent = Intent()
            intent.putExtra("data", entity)
            activity.setResult(1, intent)
            activity.onBackPressed()
        }
    }

    override fun onRefresh() {
        activity.loadGoods(true)
    }

    override fun onLoadMore() {}
}
