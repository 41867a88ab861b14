/*
 * Shows a supplier's details in a dialog when a list item is picked, and opens the supplier editor
 * when the item's edit action is used. The dialog and its seven labels are built once and stored
 * on the manager. Later picks only refill the labels and show the same dialog again. The dialog's
 * confirm button gets a SupplierManagerClickListener with action 3.
 */
package cn.nornefen.yunsung.activity.base

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.BrandAdapter3
import cn.nornefen.yunsung.entity.SupplierEntity
import unnamed.CommonUtils

class SupplierItemListener(private val manager: ActivitySupplierManager) : BrandAdapter3.BrandListener {
    override fun onBrandSelected(entity: SupplierEntity) {
        // The null check on loadingDialog2 is the only guard, so all labels must be assigned in
        // this same pass; the refill below uses !! on each one.
        if (manager.loadingDialog2 == null) {
            manager.loadingDialog2 = Dialog(manager.context)
            val inflate = LayoutInflater.from(manager.context).inflate(R.layout.dialog_supplier, null)
            // The title label goes through the dialog helper, which receives both the dialog and
            // the inflated view. The other labels come straight from the inflated view.
            manager.firstLabel = CommonUtils.findRequiredDialogView(manager.loadingDialog2, inflate, R.id.dialog_sp_title) as TextView
            manager.secondLabel = inflate.findViewById(R.id.dialog_sp_contact)
            manager.thirdLabel = inflate.findViewById(R.id.dialog_sp_contactat)
            manager.fourthLabel = inflate.findViewById(R.id.dialog_sp_pca)
            manager.fifthLabel = inflate.findViewById(R.id.dialog_sp_details)
            manager.sixthLabel = inflate.findViewById(R.id.dialog_sp_time)
            manager.seventhLabel = inflate.findViewById(R.id.dialog_sp_money)
            inflate.findViewById<View>(R.id.dialog_sp_sure).setOnClickListener(SupplierManagerClickListener(manager, 3))
        }
        manager.seventhLabel!!.text = entity.wbalance
        manager.sixthLabel!!.text = entity.jtime
        manager.secondLabel!!.text = entity.contact
        manager.thirdLabel!!.text = entity.contactat
        manager.firstLabel!!.text = entity.supname
        // The %s%s%s pattern joins province, city and district with no separator. For example,
        // "A", "B" and "C" become "ABC".
        CommonUtils.formatToTextView(arrayOf<Any?>(entity.province, entity.city, entity.district), 3, "%s%s%s", "format(format, *args)",
            manager.fourthLabel!!)
        manager.fifthLabel!!.text = entity.addr
        manager.loadingDialog2!!.show()
    }

    override fun onBrandEdit(entity: SupplierEntity) {
        val intent = Intent(manager.context, ActivitySupplierEdit::class.java)
        intent.putExtra("data", entity)
        // The manager gets request code 3344 back when the supplier editor returns.
        manager.startActivityForResult(intent, 3344)
    }
}
