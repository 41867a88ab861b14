/*
 * Connects the brand sort fragment's list to the rest of the screen. Picking a row opens
 * ActivitySelsaNixHomeDetails with the row, the sort mode and the host's filters. Pull-to-refresh
 * and load-more drive the fragment's request through its mode counter.
 */
package app.wholesale.listener

import android.content.Intent
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import app.adapter2.GoodsCountAdapter
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivitySelsaNixHomeDetails
import cn.nornefen.yunsung.activity.whole.newcount.FragmentSelsaNixBrandSort

class SelsaNixBrandSortListener(private val fragment: FragmentSelsaNixBrandSort)
    : ItemClickListener, BaseRefreshListener, GoodsCountAdapter.OnPositionPick {
    override fun onPick(position: Int) {
        val intent = Intent(fragment.context, ActivitySelsaNixHomeDetails::class.java)
        // position indexes the adapter's items directly, so a position outside the list throws.
        intent.putExtra("data", fragment.adapter!!.items[position])
        intent.putExtra("type", fragment.sortMode)
        // The host must be ActivityNewSelsaNix or these casts throw. Only the first group
        // selection is passed on.
        intent.putExtra("group", (fragment.activity as ActivityNewSelsaNix).groupSelection[0])
        intent.putExtra("st",  (fragment.activity as ActivityNewSelsaNix).storeSelection)
        intent.putExtra("ds",  (fragment.activity as ActivityNewSelsaNix).startDate)
        intent.putExtra("de",  (fragment.activity as ActivityNewSelsaNix).endDate)
        fragment.startActivity(intent)
    }

    override fun refresh() {
        // Refresh starts again from mode 0. loadMore increments mode before requesting, so the
        // first load-more asks with 1.
        fragment.mode = 0
        fragment.requestData(true, false)
    }

    override fun loadMore() {
        fragment.mode++
        fragment.requestData(false, true)
    }

}
