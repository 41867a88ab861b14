package app.listeners

import android.content.Intent
import app.adapter3.ShopAdapter
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStore
import cn.nornefen.yunsung.activity.yuncang.ActivityGuestStoreAdd

/**
 * Shop row of ActivityGuestStore: opens ActivityGuestStoreAdd in edit mode for that shop ("data"
 * is the customer, "entity" the shop). Request code 111 makes the list reload on return, as after
 * adding a shop.
 */
class GuestStoreItemClick(private val store: ActivityGuestStore) : ShopAdapter.ShopListener {
    override fun onShopEdit(pos: Int) {
        val intent = Intent(store.getContext(), ActivityGuestStoreAdd::class.java)
        intent.putExtra("data", store.supplier)
        intent.putExtra("entity", store.storeAdapter!!.items[pos])
        store.startActivityForResult(intent, 111)
    }
}
