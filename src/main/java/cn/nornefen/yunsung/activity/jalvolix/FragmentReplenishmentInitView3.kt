/*
 * Refreshes a BestSaleFragment on a "JalvoLix" broadcast, with the type extra defaulting to 34.
 * Type 34 refreshes only an active fragment whose type matches the current tab. Type 35 always
 * refreshes, passing true for the current tab and false otherwise. Other types are ignored.
 */
package cn.nornefen.yunsung.activity.jalvolix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.jalvolix.ui.BestSaleFragment

import unnamed.CommonUtils

class FragmentReplenishmentInitView3(private val fragment: BestSaleFragment) : BroadcastReceiver() {

    override
    fun onReceive(context: Context?, intent: Intent) {
        if (CommonUtils.isIntentAction(intent, "JalvoLix")) {
            when (intent.getIntExtra("type", 34)) {
                34 -> if (fragment.active && fragment.recommendActivity!!.tabIndex == fragment.type) {
                    fragment.refresh(true)
                }
                35 -> if (fragment.recommendActivity!!.tabIndex != fragment.type) {
                    fragment.refresh(false)
                } else fragment.refresh(true)
            }
        }
    }
}
