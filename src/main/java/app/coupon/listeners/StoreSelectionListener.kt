package app.coupon.listeners

import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.StoreGroupAdapter
import cn.nornefen.yunsung.activity.coupon.ActivitySelectStores
import cn.nornefen.yunsung.entity.StoreEntity

/**
 * Listener fired when the user selects or deselects a store in the group.
 *
 * Enables the confirm button only when at least one store is selected.
 */
class StoreSelectionListener(
    val stores: ActivitySelectStores
) : StoreGroupAdapter.OnStoreClickListener {

    override fun onStoreClick(entity: StoreEntity) {
        val view: TextView = stores.findCachedViewById(R.id.select_group_sure) as TextView
        // This is rechecked on every tap, so deselecting the last store disables confirm again. It
        // throws if the adapter is not set yet.
        view.isEnabled = stores.adapter!!.selected.size != 0
    }
}
