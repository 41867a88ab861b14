/*
 * Handles scan broadcasts for the stocktake screen. Only the activity's barAction with a non-empty
 * "data" extra acts, passing the text to searchByBarcode with tag 376; every other broadcast is
 * ignored.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

class BarReceiver(val activity: ActivityInventory) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == activity.barAction) {
            val data = intent.getStringExtra("data")
            Log.d("--------", "-----扫码得到=$data")
            if (!TextUtils.isEmpty(data)) {
                activity.searchByBarcode(376, data!!)
            }
        }
    }
}
