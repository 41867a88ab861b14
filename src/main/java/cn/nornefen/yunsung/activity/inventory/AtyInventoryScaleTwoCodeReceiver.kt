/*
 * Forwards non-empty "data" from broadcasts whose action equals the activity's codeBroadcastString
 * to searchCommodity with code 374. Other actions are ignored.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

class AtyInventoryScaleTwoCodeReceiver(private val activity: AtyInventoryScaleTwo) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == activity.codeBroadcastString) {
            val str = intent!!.getStringExtra("data")
            if (!TextUtils.isEmpty(str)) {
                activity.searchCommodity(374, str!!)
            } else {
                // 没有读到数据时发送结束广播
                activity.sendBroadcast(Intent("castFinish"))
            }
        }
    }
}
