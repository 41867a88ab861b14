/*
 * Connects the pull-to-refresh and item taps of FragmentSelsaNixMy to the fragment. Refresh and
 * load-more set its mode page and call loadData with the matching flags, while a tap opens
 * ActivityGoodsDetails for the chosen goods.
 */
package app.listeners

import android.content.Intent
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter2
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.yuncang.FragmentSelsaNixMy
import cn.nornefen.yunsung.entity.GoodsEntity
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

class MyCountListener(private val fragment: FragmentSelsaNixMy) :
    ItemClickListener, BaseRefreshListener,
    GoodsImageAdapter2.OnItemClickListener {

    /**
     * Pages start at 1; load-more increments first, so mode (the page) is 2, 3, ... on successive
     * loadData calls.
     */
    override fun refresh() {
        fragment.mode = 1
        fragment.loadData(refresh = true, loadMore = false)
    }

    override fun loadMore() {
        fragment.mode++
        fragment.loadData(refresh = false, loadMore = true)
    }

    override fun onItemClick(position: Int) {
        // The goodsList entry is cast to GoodsEntity before it goes into the intent as "data", and
        // the cast throws on any other element type.
        val entity = fragment.adapter!!.goodsList[position] as GoodsEntity
        val intent = Intent(fragment.context, ActivityGoodsDetails::class.java)
        intent.putExtra("data", entity)
        fragment.startActivity(intent)
    }
}
