/*
 * Connects the guest and staff fragment's list to the rest of the screen. Picking a row opens
 * ActivitySelsaNixHomeDetails with the guide adapter's row, the fragment's userType and the host's
 * filters. Refresh and load-more call loadData after setting mode.
 */
package app.wholesale.listener

import android.content.Intent
import app.adapter2.GoodsCountAdapter
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.ActivitySelsaNixHomeDetails
import cn.nornefen.yunsung.activity.whole.newcount.FragmentSelsaNixGuestStaff

class SelsaNixGuestStaffListener(private val fragment: FragmentSelsaNixGuestStaff)
    : ItemClickListener, BaseRefreshListener, GoodsCountAdapter.OnPositionPick {

    override fun onPick(position: Int) {
        val intent = Intent(fragment.context, ActivitySelsaNixHomeDetails::class.java)
        // The row comes from guideAdapter by position, so a position outside its items throws.
        intent.putExtra("data", fragment.guideAdapter!!.items[position])
        intent.putExtra("type", fragment.userType)
        // The host must be ActivityNewSelsaNix or the casts throw. Only the first group
        // selection is sent.
        intent.putExtra("group", (fragment.activity as ActivityNewSelsaNix).groupSelection[0])
        intent.putExtra("st",  (fragment.activity as ActivityNewSelsaNix).storeSelection)
        intent.putExtra("ds",  (fragment.activity as ActivityNewSelsaNix).startDate)
        intent.putExtra("de",  (fragment.activity as ActivityNewSelsaNix).endDate)
        fragment.startActivity(intent)
    }

    override fun refresh() {
        // Refresh sets mode back to 0. loadMore raises it first, so after a refresh the next
        // load-more uses 1.
        fragment.mode = 0
        fragment.loadData(true, false)
    }

    override fun loadMore() {
        fragment.mode++
        fragment.loadData(false, true)
    }

}
