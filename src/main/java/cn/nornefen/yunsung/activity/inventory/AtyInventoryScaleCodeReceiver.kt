/*
 * Receives scan broadcasts whose action equals the screen's codeKey and passes a non-empty data
 * extra to searchCommodity.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

/**
 * 描述：扫码广播接收器，无数据时发送 castFinish 广播
 */
class AtyInventoryScaleCodeReceiver(private val instance: AtyInventoryScale) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == instance.codeKey) {
            val mCode = intent.getStringExtra("data")
            if (!TextUtils.isEmpty(mCode)) {
                instance.searchCommodity(374, mCode!!)
            } else {
                // An empty or missing code still ends the scan by sending a castFinish broadcast,
                // so the scan is not left waiting.
                instance.sendBroadcast(Intent("castFinish"))
            }
        }
    }
}
