/*
 * Relays the detail list's pull-to-refresh and load-more gestures, and its row taps, back to the
 * activity: the two paging callbacks set the activity's page counter before asking it to reload. A
 * tap opens a detail screen carrying the tapped row and the activity's current store and date
 * filters.
 */
package app.wholesale.listener

import android.content.Intent

import cn.nornefen.yunsung.activity.whole.newcount.ActivitySelsaNixHomeDetails
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerCodeDetails
import app.adapter3.SelsaNixAdapter
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

class CountDetailsListener(private val activity: ActivitySelsaNixHomeDetails) : ItemClickListener, BaseRefreshListener,
    SelsaNixAdapter.WholeItemListener {

    override fun refresh() {
        // Resetting to page 0 before loadList makes a refresh start from the first page, not from
        // wherever load-more stopped.
        activity.counter = 0
        activity.loadList(true, false)
    }

    override fun loadMore() {
        // Incremented before loadList so the request fetches the following page, e.g. counter 0
        // becomes 1 on the first load-more.
        activity.counter++
        activity.loadList(false, true)
    }

    override fun onItemClick(position: Int) {
        var intent: Intent? = null
        // With pageType 371 and a "gd" extra on the launching intent, a tap opens nothing; every
        // other case opens ActivityLowerCodeDetails.
        if (activity.pageType == 371) {
            if (activity.intent.getSerializableExtra("gd") != null) {
                return
            } else {
                intent = Intent(activity.context, ActivityLowerCodeDetails::class.java)
            }
        } else {
            intent = Intent(activity.context, ActivityLowerCodeDetails::class.java)
        }
        intent?.run {
            putExtra("data", activity.adapter!!.items[position])
            putExtra("st", activity.stores)
            putExtra("ds", activity.dateStart)
            putExtra("de", activity.dateEnd)
            activity.startActivity(this)
        }
    }

}
