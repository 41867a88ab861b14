/*
 * Dispatches a click by the action code fixed at construction: 0 goes back, 1 loads bill 35, and
 * any other value loads bill 34.
 */
package app.listeners

import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport

class BillImportClickListener(private val action: Int, private val activity: ActivityYBillImport) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> activity.loadBill(35)
            else -> activity.loadBill(34)
        }
    }
}
