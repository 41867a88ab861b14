/*
 * Listens on the wholesale statistics home fragment. Picking a row opens its details and passes
 * the host activity's store, group and date selections. The pull-to-refresh callbacks control
 * paging through the fragment's mode counter. The host activity must be ActivityNewSelsaNix.
 */
package app.wholesale.listener

import android.content.Intent
import app.adapter2.GoodsCountAdapter
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import app.util.AppState
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivitySelsaNixHomeDetails
import cn.nornefen.yunsung.activity.whole.newcount.FragmentSelsaNixHome
import cn.nornefen.yunsung.entity.GoodsGroup

/**
 * 批发统计-首页 监听
 */
internal class SelsaNixHomeListener(@JvmField val fragment: FragmentSelsaNixHome) : ItemClickListener, BaseRefreshListener,
    GoodsCountAdapter.OnPositionPick {
    override fun onPick(index: Int) {
        val intent = Intent(fragment.activity!!, ActivitySelsaNixHomeDetails::class.java)
        intent.putExtra("st", (fragment.activity as ActivityNewSelsaNix).storeSelection)
        // Company users get an empty GoodsGroup. All other users get the first selected group, so
        // groupSelection must not be empty for them.
        val group = if (AppState.currentUser!!.isCompany) {
            GoodsGroup()
        } else {
            (fragment.activity as ActivityNewSelsaNix).groupSelection[0]
        }
        intent.putExtra("group", group)
        intent.putExtra("data", fragment.adapter!!.items[index])
        intent.putExtra("ds", (fragment.activity as ActivityNewSelsaNix).startDate)
        intent.putExtra("de", (fragment.activity as ActivityNewSelsaNix).endDate)
        fragment.startActivity(intent)
    }

    override fun refresh() {
        // Refresh sets mode back to 0 before reloading.
        fragment.mode = 0
        fragment.loadData(true, false)
    }

    override fun loadMore() {
        // Each load-more raises mode by one before loading, so successive calls after a refresh
        // use 1, 2, 3, and so on.
        fragment.mode += 1
        fragment.loadData(false, true)
    }
}
