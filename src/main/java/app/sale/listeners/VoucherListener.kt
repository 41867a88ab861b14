package app.sale.listeners

import android.content.Intent
import cn.nornefen.yunsung.activity.adapter.VoucherAdapter2
import cn.nornefen.yunsung.activity.sale.ActivitySelectDiscounter
import cn.nornefen.yunsung.entity.VoucherEntity
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

/**
 * Pull-to-refresh and row listener of ActivitySelectDiscounter. Refresh reloads all vouchers (one
 * response holds them all, so load-more has nothing to fetch). Picking a voucher returns it under
 * "data", which ActivitySaleGoods reads for request code 379.
 */
class VoucherListener(private val activity: ActivitySelectDiscounter) : BaseRefreshListener, VoucherAdapter2.OnVoucherSelectListener {
    override fun refresh() {
        activity.loadVouchers(true)
    }

    override fun loadMore() {}

    override fun onVoucherSelected(v: VoucherEntity) {
        val intent = Intent()
        intent.putExtra("data", v)
        activity.setResult(1, intent)
        activity.finish()
    }
}
