/*
 * Forwards broadcasts whose action matches wholeSaleBillNum to the given ActivitySale, so it
 * reloads its bill count badge.
 */
package cn.nornefen.yunsung.activity.whole.wholesale

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BillNumReceiver(val sale: ActivitySale) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (unnamed.CommonUtils.isIntentAction(intent, "wholeSaleBillNum")) {
            sale.loadBillCount()
        }
    }
}
