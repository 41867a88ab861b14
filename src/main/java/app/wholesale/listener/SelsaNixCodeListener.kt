/*
 * Feeds the code fragment's list events to the screen. A click starts ActivityLowerCodeDetails.
 * Refresh and load-more set the fragment's mode, then call loadGoods with the flag pair (true,
 * false) or (false, true).
 */
package app.wholesale.listener

import android.content.Intent
import app.adapter3.SelsaNixAdapter
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import cn.nornefen.yunsung.activity.whole.newcount.FragmentSelsaNixCode
import cn.nornefen.yunsung.activity.yuncang.lowerguest.ActivityLowerCodeDetails

/**
 * A click opens the code details screen with the item and the store selection. The host must be
 * ActivityNewSelsaNix.
 */
class SelsaNixCodeListener(private val fragment: FragmentSelsaNixCode)
    : ItemClickListener, BaseRefreshListener, SelsaNixAdapter.WholeItemListener {
    override fun onItemClick(position: Int) {
        val intent = Intent(fragment.context, ActivityLowerCodeDetails::class.java)
        intent.putExtra("data", fragment.adapter!!.items[position])
        intent.putExtra("st", (fragment.activity as ActivityNewSelsaNix).storeSelection)
        fragment.startActivity(intent)
    }

    override fun refresh() {
        // mode is reset to 0 on refresh and incremented before each load-more, so successive
        // load-mores request 1, 2, 3 and so on.
        fragment.mode = 0
        fragment.loadGoods(true, false)
    }

    override fun loadMore() {
        fragment.mode++
        fragment.loadGoods(false, true)
    }

}
