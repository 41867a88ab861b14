package cn.nornefen.yunsung.activity.whole.wholesale

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.nornefen.yunsung.activity.adapter.PromAdapter
import cn.nornefen.yunsung.entity.PromEntity

import app.util.ToastUtils

import unnamed.CommonUtils

class FragmentRetails : FragmentBase() {

	class ScanReceiver(val retails: FragmentRetails) : BroadcastReceiver() {

		// 扫描
		override fun onReceive(context: Context, intent: Intent) {
			if (CommonUtils.isIntentAction(intent, "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED")) {
				val g = retails.activity as ActivitySale
				// Scans are ignored while retail is disabled or when the broadcast has no "data".
				// The host activity must be an ActivitySale, or the cast throws.
				if (g.retailEnabled && intent.getStringExtra("data") != null) {
					retails.searchGoods(intent.getStringExtra("data")!!)
				}
			}
		}
	}

	class PromSelectListener(val mode: Int, val groupPosition: Int, val childPosition: Int
		, val retails: FragmentRetails) : PromAdapter.OnPromSelectListener {

		override fun onPromSelected(item: PromEntity) {
			// Both modes unlock the line and reset priceC to price, so the new promotion is
			// applied from the list price.
			when (mode) {
				0 -> {
					val cs = retails.models[groupPosition].item!![childPosition]
					cs.currentProm = item
					cs.lock = false
					cs.tempIsLock = false
					cs.priceC = cs.price
				}
				else -> {
					val cs = retails.models[groupPosition].item!![childPosition]
					cs.currentProm = item
					cs.lock = false
					cs.priceC = cs.price
					retails.isScanning = false
					retails.editDialog!!.dismiss()
					ToastUtils.showResultToast(retails.context, 10, 1, "修改活动成功")
				}
			}
			// Promotions for the group are recalculated in both modes, and filterPopup must be
			// non-null.
			retails.calcPromotions(groupPosition)
			retails.filterPopup!!.dismiss()
		}
	}
}
