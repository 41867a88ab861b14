/*
 * Maps the action code given at construction to one step on ActivitySupplierManager: 0 goes back,
 * 1 opens the supplier editor under request code 0xd10, and 2 refetches suppliers. Any other code
 * dismisses loadingDialog2, which must then be non-null.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class SupplierManagerClickListener(val manager: ActivitySupplierManager, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        manager.apply {
            when (action) {
                0->{
                    onBackPressed()
                }
                1->{
                    startActivityForResult(Intent(getContext(), ActivitySupplierEdit::class.java), 0xd10)
                }

                2->{
                    fetchSuppliers(false)
                }
                else -> {
                    loadingDialog2!!.dismiss()
                }
            }
        }
    }
}
