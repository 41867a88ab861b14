/*
 * Click handler for the bill import screen, selected by action. Action 0 clears the bill field and
 * hides yb_hiddenView, 1 retries the permission check, and any other value calls loadBill with 34.
 */
package app.listeners

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.ActivityYBillImport

class ImportClickListener(private val action: Int,
                          private val activity: ActivityYBillImport): View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                activity.findViewById<EditText>(R.id.yb_bill).setText("")
                activity.findViewById<RelativeLayout>(R.id.yb_hiddenView).visibility = View.GONE
            }
            1 -> {
                ActivityYBillImport.retryCheckPermission(activity)
            }
            else -> {
                activity.loadBill(34)
            }
        }
    }
}
