package cn.nornefen.yunsung.activity.adapter

import android.view.View
import cn.nornefen.yunsung.entity.GoodsEntity

// type 0 and any other type report the goods to different callbacks of the owner's listener.
class GoodsClickListener(private val owner: GoodsActionHost,
                         private val goods: GoodsEntity, private val type: Int):View.OnClickListener {

    /**
     * owner.listener is read at click time, so the listener set at that moment is the one called.
     */
    override fun onClick(v: View) {
        when(type){
            0-> owner.listener.onItemClick(goods)
            else-> owner.listener.onItemChildClick(goods)
        }
    }

}
