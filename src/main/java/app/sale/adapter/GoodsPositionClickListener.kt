package app.sale.adapter

import android.view.View
import cn.nornefen.yunsung.entity.GoodsEntity

/**
 * 接口回调
 */

class GoodsPositionClickListener(val adapter: SaleGoodsAdapter,
                                 val entity: GoodsEntity,
                                 val position: Int,
                                 val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every type falls to else, so each click reports onDetailsClick with the position.
        when(type) {
            else -> {
                adapter.listener.onDetailsClick(entity, position)
            }
        }
    }
}
