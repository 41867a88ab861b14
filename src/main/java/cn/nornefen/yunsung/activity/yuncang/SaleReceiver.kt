package cn.nornefen.yunsung.activity.yuncang

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import unnamed.CommonUtils

// Refreshes the bill badge when a bill count broadcast arrives
class SaleReceiver(private val sale: ActivityWholeYcSale) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Only this action triggers a refresh, and the intent's extras are not read.
        if (CommonUtils.isIntentAction(intent, "wholeSaleBillNum")) {
            sale.refreshBillNum()
        }
    }
}
