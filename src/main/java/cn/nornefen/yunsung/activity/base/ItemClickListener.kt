package cn.nornefen.yunsung.activity.base

/**
 * Row tap by position. The adapters that hold it (BrandSelectAdapter, GoodsSelectAdapter,
 * SupplierImageAdapter, OrderListAdapter, BillAccountAdapter) are reached from
 * app.callback.ClickHandler / DispatchClickListener / app.adapter.SwitchClickListener, which call
 * listener.onItemClick(position).
 */
interface ItemClickListener {
    fun onItemClick(position: Int)
}
