package app.sale.listeners

import android.content.Intent
import app.sale.adapter.StoreRecordAdapter
import cn.nornefen.yunsung.activity.sale.ActivityRetailStoreBillItemDetails
import cn.nornefen.yunsung.entity.GoodsEntity

/**
 * Bill rows of SaleFragment's record list (sale mode 1): a tap opens the bill's details with the
 * fragment's store, as the same list does on ActivitySaleTodayDetails.
 */
class SaleRecordClickListener(private val fragment: SaleFragment) : StoreRecordAdapter.StoreRecordListener {
    override fun onRecordClick(record: GoodsEntity) {
        val intent = Intent(fragment.requireContext(), ActivityRetailStoreBillItemDetails::class.java)
        intent.putExtra("data", record)
        intent.putExtra("st", fragment.store)
        fragment.startActivity(intent)
    }
}
