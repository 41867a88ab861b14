/*
 * Serves the list in ActivityYunInStoreManager. Tapping a row opens ActivityWholeInStoreDetails
 * for that InStoreEntity, with the activity's store passed as "st", and pull-to-refresh drives the
 * activity's counter paging.
 */
package app.listeners

import android.content.Intent
import app.adapter3.InStoreAdapter
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeInStoreDetails
import cn.nornefen.yunsung.activity.yuncang.ActivityYunInStoreManager
import cn.nornefen.yunsung.entity.InStoreEntity
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

class InStoreListener(private val activity: ActivityYunInStoreManager) :
    ItemClickListener, BaseRefreshListener,
    InStoreAdapter.InStoreItemListener {

    override fun onItemClick(position: Int) {
        val entity = activity.adapter!!.items[position] as InStoreEntity
        val intent = Intent(activity.context, ActivityWholeInStoreDetails::class.java)
        intent.putExtra("data", entity)
        intent.putExtra("st", activity.store)
        activity.startActivity(intent)
    }

    override fun refresh() {
        activity.counter = 1
        // counter is the page number. Refresh restarts it at 1, and load-more increments it before
        // loading, so the first load-more asks for page 2.
        activity.loadData(isRefresh = true, isLoadMore = false)
    }

    override fun loadMore() {
        activity.counter++
        activity.loadData(isRefresh = false, isLoadMore = true)
    }
}
