/*
 * Routes clicks on the supplier selection screen by action code: 0 goes back, 1 filters the list,
 * and any other code opens ActivitySupplierEdit for a result with request code 111.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View

class SupplierClickListener(private val owner: ActivitySelectSupplier, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> owner.onBackPressed()
            1 -> owner.filterSuppliers()
            else -> owner.startActivityForResult(
                Intent(owner.context, ActivitySupplierEdit::class.java),
                111)
        }
    }

}
