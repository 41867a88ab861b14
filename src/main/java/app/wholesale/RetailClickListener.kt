/*
 * Maps one click to a FragmentRetails action chosen by an action code fixed at construction, so a
 * single listener class serves several buttons and dialogs; any code above 4 falls through to
 * dismissing the prompt dialog.
 */
package app.wholesale

import android.view.View
import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import org.xutils.db.table.AppHelpers

class RetailClickListener(
    private val owner: FragmentRetails,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                owner.requireView().findViewById<EditText>(R.id.item_search_et).setText("")
            }
            1 -> {
                owner.ignoreMode = 0
                // ignoreMode is reset before RetailsRunnable action 1 is posted, so that runnable
                // sees the cleared value.
                owner.activity!!.runOnUiThread(RetailsRunnable(owner, 1))
            }
            2 -> {
                FragmentRetails.checkPromotionStock(owner)
            }
            3 -> {
                owner.showPriceDialog(0)
            }
            4 -> {
                // The keyboard is hidden before the price dialog is dismissed, while numEdit is
                // still attached.
                AppHelpers.hideSoftInput(owner.numEdit!!, owner.context!!)
                owner.priceDialog!!.dismiss()
            }
            else -> {
                owner.promptDialogHolder!!.dismiss()
            }
        }
    }
}
