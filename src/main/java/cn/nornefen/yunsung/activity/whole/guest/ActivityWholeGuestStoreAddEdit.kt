/*
 * Builds the add-or-edit screen for one customer's shop. The required "gs" extra is the customer;
 * the optional "data" extra is an existing shop, and its presence switches to edit mode: the
 * title, the button text, no add row, and the list seeded with that shop. A 543 result writes
 * province, city and area into the row at currentPosition, which must be set before that screen is
 * opened.
 */
package cn.nornefen.yunsung.activity.whole.guest

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import app.adapter2.SupplierAdapter2
import app.guest.ui.StoreAddEditListener
import app.clickhandler.SwitchClickListener
import app.sale.listeners.DispatchClickListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.entity.SupplierEntity

import kotlinx.android.synthetic.main.activity_wholeguest_add.*

class ActivityWholeGuestStoreAddEdit : ActivityBase3() {

    var supplier: SupplierEntity? = null
    var storeSupplier: SupplierEntity? = null
    var adapter: SupplierAdapter2? = null
    // Stays null until set elsewhere; the !! in onActivityResult throws if a 543 result arrives
    // first.
    var currentPosition: Int? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, only that extras came back.
        if (requestCode == 543 && data != null && data.extras != null) {
            val supplierStore = adapter!!.list[currentPosition!!]
            supplierStore.province = data.getStringExtra("province")
            supplierStore.city = data.getStringExtra("city")
            // The "area" extra is stored as district.
            supplierStore.district = data.getStringExtra("area")
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_wholeguest_add)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)

        // The cast throws if "gs" is missing.
        storeSupplier = intent.getSerializableExtra("gs") as SupplierEntity
        val dataExtra = intent.getSerializableExtra("data")
        // The is-check accepts a missing or differently typed extra and leaves the screen in add
        // mode.
        if (dataExtra != null && dataExtra is SupplierEntity) {
            supplier = dataExtra
        }

        head_back.setOnClickListener(DispatchClickListener(13, this))
        head_title.text = if (supplier == null) "新增" + storeSupplier!!.cusname + "店铺" else
            "编辑" + supplier!!.shopname

        wga_rv.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)

        adapter = SupplierAdapter2(getContext(), StoreAddEditListener(this))
        adapter!!.showAddRow = supplier == null
        if (supplier != null) {
            // In edit mode the list holds the deserialized shop object itself, so region updates
            // change that same object.
            adapter!!.list.add(supplier!!)
        }
        wga_rv.adapter = adapter

        wga_sure.text = if (supplier == null) "添加" else "编辑"
        wga_sure.setOnClickListener(SwitchClickListener(12, this))
    }

}
