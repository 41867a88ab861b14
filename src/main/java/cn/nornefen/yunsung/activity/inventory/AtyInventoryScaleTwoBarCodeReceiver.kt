/*
 * Forwards non-empty "data" from broadcasts whose action equals the activity's broadcastString to
 * searchGoods with code 376. Empty data is dropped without any reply.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

class AtyInventoryScaleTwoBarCodeReceiver(private val activity: AtyInventoryScaleTwo) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == activity.broadcastString) {
            val str = intent!!.getStringExtra("data")
            if (!TextUtils.isEmpty(str)) {
                activity.searchGoods(376, str!!)
            }
        }
    }
}
