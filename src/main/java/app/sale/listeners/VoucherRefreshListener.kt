package app.sale.listeners

import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/**
 * Pull layout of ActivityExchangeVoucher: refresh asks again for the first page ("p" 0, which
 * replaces the list); load-more asks for the next page, which is appended.
 */
class VoucherRefreshListener(private val voucher: ActivityExchangeVoucher) : BaseRefreshListener {
    override fun refresh() {
        voucher.pendingFlag = 0
        voucher.loadVouchers(true, false)
    }

    override fun loadMore() {
        voucher.pendingFlag++
        voucher.loadVouchers(false, true)
    }
}
