/*
 * Maintains a multi-store selection in which the entry with id -1 stands for all stores and is not
 * kept alongside single stores. Taps toggle entries by id, and the adapter and confirm button are
 * refreshed after each change.
 */
package cn.nornefen.yunsung.activity.base

import android.widget.TextView
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.StoreAdapter4
import cn.nornefen.yunsung.entity.StoreEntity

class SelectStoreMoreSelectListener(activity: ActivitySelectStoreMore) : StoreAdapter4.OnStoreSelectListener {
    val activity: ActivitySelectStoreMore = activity

    override fun onStoreSelected(item: StoreEntity) {
        val find: StoreEntity? = activity
            .selectedStores.find({ it.getId() == item.getId() })
        if (find == null) {
            // Picking the all entry drops every single store, leaving that entry alone in the
            // selection.
            if (item.getId() == -1) {
                activity.selectedStores.clear()
                activity.selectedStores.add(item)
            } else {
                activity.selectedStores.add(item)
                // every single store picked: replace them with the "all" entry
                if (activity.selectedStores.size == activity.adapter!!
                        .items
                        .size - 1 && activity.selectedStores.find({ it.getId() == -1 }) == null
                ) {
                    activity.selectedStores.clear()
                    activity.selectedStores.add(activity.adapter!!.items.get(0))
                } else {
                    // Otherwise, any all entry still present is removed, because a single store
                    // was just added.
                    val find2: StoreEntity? = activity
                        .selectedStores.find({ it.getId() == -1 })
                    if (find2 != null) {
                        activity.selectedStores.remove(find2)
                    }
                }
            }
        } else {
            activity.selectedStores.remove(find)
        }
        activity.adapter!!.selected = activity.selectedStores
        activity.adapter!!.notifyDataSetChanged()
        activity.findViewById<TextView>(id.select_group_sure)
            .setEnabled(activity.selectedStores.size > 0)
    }

}
