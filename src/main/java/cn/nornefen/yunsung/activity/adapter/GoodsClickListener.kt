package cn.nornefen.yunsung.activity.adapter

import android.view.View
import cn.nornefen.yunsung.entity.GoodsEntity

// type 0 and any other type report the goods to different callbacks of the owner's listener.
class GoodsClickListener(private val owner: SaleListAdapter,
                         private val goods: GoodsEntity, private val type: Int):View.OnClickListener {

    /**
     * owner.listener is read at click time, so the listener set at that moment is the one called.
     */
    override fun onClick(v: View) {
        when(type){
            // 0: a ranking row (opens the goods on the commodity tab); other: the type-4 row.
            0-> owner.listener.onEntityDetail(goods)
            else-> owner.listener.onEntityClick(goods)
        }
    }

}
