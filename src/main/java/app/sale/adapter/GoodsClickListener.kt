/*
 * Forwards a view click to the adapter's listener, with the entity and position captured at
 * construction.
 */
package app.sale.adapter

import android.view.View
import cn.nornefen.yunsung.entity.GoodsEntity

/**
 * 接口回调
 */

class GoodsClickListener(val adapter: SaleGoodsAdapter,
                         val entity: GoodsEntity,
                         val position: Int,
                         val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                adapter.listener.onDetailsClick(entity, position)
            }

            else -> {
                // Any type other than 0 lands here, and the position is not passed.
                adapter.listener.onItemClick(entity)
            }
        }
    }
}
