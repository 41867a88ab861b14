/*
 * Receives scanner broadcasts whose action equals the screen's moduleName and passes any non-empty
 * data extra to AtyInventoryScale.searchBarcode; empty scans are ignored.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

/**
 * 描述：条码扫描广播接收器
 */
class AtyInventoryScaleBarCodeReceiver(private val instance: AtyInventoryScale) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == instance.moduleName) {
            val mCode = intent.getStringExtra("data")
            if (!TextUtils.isEmpty(mCode))
                instance.searchBarcode(376, mCode!!)
        }
    }
}
