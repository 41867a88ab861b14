/*
 * Handles taps on the held-bill list. Tapping an item returns the bill at that position to the
 * caller as result code 1. The details button asks for confirmation, and confirming posts a void
 * request whose reply goes to BillVoidResponseCallback with the same manager.
 */
package app.wholesale

import android.content.Intent
import app.adapter2.InStoreAdapter
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState
import app.util.TipDialogs

class BillManagerListener(private val manager: ActivityWholeBillManager) : InStoreAdapter.InStoreListener {

    override fun onItemClick(position: Int) {
        val intent = Intent()
        intent.putExtra("data", manager.billAdapter!!.entities[position])
        manager.setResult(1, intent)
        manager.onBackPressed()
    }

    override fun onItemLongClick(position: Int) {}

    override fun onDetailsClick(position: Int) {
        TipDialogs.showCustomConfirm(
            manager.context,
            "确定作废此挂单？",
            "取消",
            VoidBillConfirm(manager, position)
        )
    }

    /**
     * Keeps the position captured when the dialog was shown. onConfirm reads billAdapter.entities
     * at that index when the user confirms, not when the dialog opened.
     */
    class VoidBillConfirm(
        private val manager: ActivityWholeBillManager,
        private val position: Int
    ) : TipDialogs.TipDialogListener {

        override fun onConfirm() {
            val entity = manager.billAdapter!!.entities[position]
            val params = RequestParams(AppState.wholeInvalidUrl)
            // Sends the bill id plus the current user's account and company. currentUser must be
            // non-null here, or the request is never built.
            params.addParameter("wid", entity.id.toString())
            params.addParameter("act", AppState.currentUser!!.account.toString())
            params.addParameter("com", AppState.currentUser!!.company.toString())
            x.http().post(params, BillVoidResponseCallback(manager))
        }

        override fun cancel() {}
    }
}
