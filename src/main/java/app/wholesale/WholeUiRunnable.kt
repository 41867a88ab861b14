/*
 * Runs one of three small WholesaleFragment UI updates, chosen by an action code: a send-success
 * toast, hiding the search title, or, for any other code, hiding the keyboard.
 */
package app.wholesale

import android.view.View
import android.widget.TextView
import app.util.ToastUtils
import cn.nornefen.yunsung.R
import org.xutils.db.table.AppHelpers

class WholeUiRunnable(
    private val owner: WholesaleFragment,
    private val action: Int,
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Posted by WholeRunnable action 2 once the printer send has succeeded.
                ToastUtils.show(owner.context, 1, "发送成功")
            }
            1 -> {
                owner.requireView().findViewById<TextView>(R.id.item_search_title).visibility = View.GONE
            }
            else -> {
                AppHelpers.hidePageSoftInput(owner.activity!!)
            }
        }
    }
}
