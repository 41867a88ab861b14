package app.sale.listeners

import android.view.View

class SaleCountDialogClickListener(
        @JvmField val dialog: SaleFragment,
        @JvmField val type: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(type) {
            0 -> {
                // mode (the page) is reset to 0 before loadSaleGoods, so the reload starts at the first
                // page.
                dialog.mode = 0
                dialog.loadSaleGoods(false, false)
            }
            else -> {
                // Any type other than 0 closes loadingDialog, which must already exist.
                dialog.loadingDialog!!.dismiss()
            }
        }
    }

}
