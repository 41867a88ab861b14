package app.vip.listener

import android.content.Intent
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.vip.AtySelectVoucherList
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/**
 * 代金券列表: pulling reloads or pages the list; a tap returns the voucher under "data" with result 1.
 */
class VoucherListCallback(private val activity: AtySelectVoucherList) : BaseRefreshListener, IndexCallback {

    override fun refresh() {
        activity.counter = 0
        activity.loadVouchers(isRefresh = true, isLoadMore = false)
    }

    override fun loadMore() {
        activity.counter++
        activity.loadVouchers(isRefresh = false, isLoadMore = true)
    }

    override fun setPosition(idx: Int) {
        activity.setResult(1, Intent().putExtra("data", activity.adapter!!.items[idx]))
        activity.onBackPressed()
    }
}
