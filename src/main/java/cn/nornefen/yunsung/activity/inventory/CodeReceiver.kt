/*
 * Handles code broadcasts matching the activity's codeAction. A non-empty "data" extra goes to
 * searchByCode with tag 374, while an empty or missing one sends "castFinish" instead.
 */
package cn.nornefen.yunsung.activity.inventory

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

class CodeReceiver(val activity: ActivityInventory) : BroadcastReceiver() {

	override fun onReceive(context: Context?, intent: Intent?) {
		if (intent != null && intent.action == activity.codeAction) {
			val data = intent.getStringExtra("data")
			if (!TextUtils.isEmpty(data)) {
				activity.searchByCode(374, data!!)
			} else {
				activity.sendBroadcast(Intent("castFinish"))
			}
		}
	}
}
