/*
 * Routes clicks and pull-to-refresh events of FragmentSelsaNixGuest. A tapped item opens
 * ActivityGoodsDetails with that goods entry, and refresh or load-more adjust the fragment's mode
 * counter before calling loadData.
 */
package app.listeners

import android.content.Intent
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter2
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.yuncang.FragmentSelsaNixGuest
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

class GuestCountListener(private val fragment: FragmentSelsaNixGuest) :
    GoodsImageAdapter2.OnItemClickListener,
    ItemClickListener, BaseRefreshListener {

    override fun onItemClick(position: Int) {
        val intent = Intent(fragment.context, ActivityGoodsDetails::class.java)
        intent.putExtra("data", fragment.adapter!!.goodsList[position])
        fragment.startActivity(intent)
    }

    override fun refresh() {
        fragment.mode = 0
        // Refresh resets mode to 0 and load-more increments it before loading, so successive
        // load-more calls run loadData with mode 1, 2, 3.
        fragment.loadData(isRefresh = true, isLoadMore = false)
    }

    override fun loadMore() {
        fragment.mode++
        fragment.loadData(isRefresh = false, isLoadMore = true)
    }
}
