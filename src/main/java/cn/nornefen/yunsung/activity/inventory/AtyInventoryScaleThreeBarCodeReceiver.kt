/*
 * Turns barcode scan broadcasts into goods lookups. An intent is used only if its action equals
 * the activity's inventoryType and it carries a non-empty "data" string, which goes to
 * searchGoodsByKey with code 376.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

// 扫码广播接收器
class AtyInventoryScaleThreeBarCodeReceiver(private val activity: AtyInventoryScaleThree) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == activity.inventoryType) {
            val str = intent!!.getStringExtra("data")
            // Empty or missing data is dropped, with no reply broadcast.
            if (!TextUtils.isEmpty(str)) {
                activity.searchGoodsByKey(376, str!!)
            }
        }
    }
}
