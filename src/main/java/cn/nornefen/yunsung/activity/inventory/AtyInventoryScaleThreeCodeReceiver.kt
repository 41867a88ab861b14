/*
 * Turns code scan broadcasts into commodity queries. An intent is used only if its action equals
 * the activity's inventoryCodeKey and it carries a non-empty "data" string, which goes to
 * queryCommodity with code 374.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

// 扫码广播接收器
class AtyInventoryScaleThreeCodeReceiver(private val activity: AtyInventoryScaleThree) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts with other actions are ignored and get no castFinish reply.
        if (intent?.action == activity.inventoryCodeKey) {
            val str = intent!!.getStringExtra("data")
            if (!TextUtils.isEmpty(str)) {
                activity.queryCommodity(374, str!!)
            } else {
                // 没有读到数据时发送结束广播
                activity.sendBroadcast(Intent("castFinish"))
            }
        }
    }
}
