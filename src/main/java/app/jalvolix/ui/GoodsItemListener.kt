package app.jalvolix.ui

import android.content.Intent
import cn.nornefen.yunsung.activity.adapter.BestSaleAdapter
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.GoodsEntity

/** A tap on a goods row of the smart-push list opens its details. */
class GoodsItemListener(private val fragment: BestSaleFragment) : BestSaleAdapter.OnGoodsClickListener {
    override fun onGoodsClick(entity: GoodsEntity) {
        fragment.startActivity(Intent(fragment.requireContext(), ActivityGoodsDetails::class.java).putExtra("data", entity))
    }
}
