/*
 * Connects the fragment's list and pull-to-refresh view to its loading and to a details screen.
 * Refresh and load-more share the fragment's mode counter and pass flags so that requestData
 * closes the matching indicator. A row pick passes that row, the current filters and the date
 * range to ActivitySelsaNixHomeDetails.
 */
package app.selsanix

import android.content.Intent
import app.adapter2.GoodsCountAdapter
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivitySelsaNixHomeDetails

class SelsaNixListener(val fragment: SelsaNixFragment)
    : ItemClickListener, BaseRefreshListener, GoodsCountAdapter.OnPositionPick {

    override fun onPick(index: Int) {
        // The host must be ActivityNewSelsaNix, or the casts below throw. The details screen
        // gets the same filters and dates as this list.
        val intent = Intent(fragment.activity!!, ActivitySelsaNixHomeDetails::class.java)
        intent.putExtra("st", (fragment.activity as ActivityNewSelsaNix).storeSelection)
        intent.putExtra("group", (fragment.activity as ActivityNewSelsaNix).groupSelection)
        intent.putExtra("data", fragment.adapter!!.items[index])
        intent.putExtra("ds", fragment.startDate)
        intent.putExtra("de", fragment.endDate)
        fragment.startActivity(intent)
    }

    override fun refresh() {
        fragment.mode = SelsaNixFragment.FIRST_PAGE
        fragment.requestData(true, false)
    }

    override fun loadMore() {
        // The page is advanced before the request, so going from mode 1 to 2 sends an offset of
        // 40.
        fragment.mode++
        fragment.requestData(false, true)
    }

}
