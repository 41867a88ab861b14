/*
 * Handles supplier rows on the store add/edit screen: a row tap records its position and opens the
 * region picker, and the add action inserts a blank SupplierEntity.
 */
package app.guest.ui

import android.content.Intent
import app.adapter2.SupplierAdapter2
import cn.nornefen.yunsung.activity.Select_Pro_City_Area
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestStoreAddEdit
import cn.nornefen.yunsung.entity.SupplierEntity

/**
 * 门店添加编辑界面的监听器实现
 */
class StoreAddEditListener(private val activity: ActivityWholeGuestStoreAddEdit) : SupplierAdapter2.OnSupplierActionListener {
    override fun onSupplierClick(position: Int) {
        activity.currentPosition = position
        activity.startActivityForResult(Intent(activity.context, Select_Pro_City_Area::class.java), 543)
    }

    override fun onAddSupplier() {
        // Inserted at itemCount - 1, ahead of the final position; with itemCount 3, for example,
        // the new entity goes to index 2.
        activity.adapter!!.list.add(activity.adapter!!.itemCount -1, SupplierEntity())
        activity.adapter!!.notifyDataSetChanged()
    }

}
