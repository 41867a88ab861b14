package app.jalvolix.ui

import android.content.Intent
import cn.nornefen.yunsung.activity.adapter.IntelAdapter
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.GoodsEntity
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/** Pull to refresh of the smart-push list, and a tap on one of its goods (opens its details). */
class BestSaleListener(private val fragment: BestSaleFragment) : BaseRefreshListener, IntelAdapter.OnGoodsSelectListener {
    override fun refresh() {
        fragment.mode = 0
        fragment.loadData(true, false, false)
    }

    override fun loadMore() {
        fragment.mode++
        fragment.loadData(false, true, false)
    }

    override fun onGoodsSelected(entity: GoodsEntity) {
        fragment.startActivity(Intent(fragment.requireContext(), ActivityGoodsDetails::class.java).putExtra("data", entity))
    }
}
