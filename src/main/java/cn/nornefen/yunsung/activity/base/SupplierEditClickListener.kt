/*
 * Click listener for the supplier edit screen; mode 0 and every other mode both just go back.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View

class SupplierEditClickListener(
        val activity: ActivitySupplierEdit,
        val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> activity.onBackPressed()
            else -> {
                activity.onBackPressed()
            }
        }
    }
}
