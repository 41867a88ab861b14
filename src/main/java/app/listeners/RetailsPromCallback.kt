/*
 * Handles the member lookup response for the retail fragment. It parses the VipEntity, turns its
 * awardrule JSON string into RulerEntity objects indexed from 0, and attaches the member to
 * saleAdapter with the card unchecked. It then picks a new current promotion for every colour/size
 * item in goodsList, and finally refreshes the list and the total price.
 */
package app.listeners

import app.request.GoodsUtils
import app.util.AppState.gson
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.RulerEntity
import cn.nornefen.yunsung.entity.VipEntity
import org.json.JSONArray
import org.json.JSONObject
import org.xutils.common.Callback
import unnamed.CommonUtils

class RetailsPromCallback(private val fragment: FragmentYcRetails) : Callback.CommonCallback<String> {

	override fun onSuccess(result: String) {
		val json = JSONObject(result)
		if (json.getBoolean("success")) {
			val vip = gson.fromJson(json.getString("data"), VipEntity::class.java)
			// awardrule has to be JSON array text, because the JSONArray constructor throws on
			// anything else.
			val array = JSONArray(vip.awardrule)
			val ruleList = ArrayList<RulerEntity>()
			if (array.length() > 0)
				for (i in 0 until array.length())
					ruleList.add(RulerEntity(i, array.getJSONObject(i)))
			vip.awardList = ruleList
			fragment.saleAdapter!!.cardChecked = false
			fragment.saleAdapter!!.vip = vip
			for (good in fragment.goodsList)
				for (item in CommonUtils.getItemIterator(good) as Iterator<ColorSize>) {
					// An item keeps a promotion only if it has prom, a non-zero count, and either
					// no current promotion or one whose id is not -6; it then gets the first
					// promotion. A negative count skips the item and leaves it unchanged. Every
					// other case, including an item currently on the -6 entry, gets the member
					// discount entity with id -1. Example: an item with a count of 2 and no
					// currentProm gets getPromAt(item, 0).
					item.currentProm = if (item.prom != null && GoodsUtils.getPromCount(item) != 0 && (item.currentProm == null || AdapterUtils.getPromId(item) != -6)) {
						if (GoodsUtils.getPromCount(item) <= 0)
							continue
						if (item.prom != null && GoodsUtils.getPromCount(item) > 0) GoodsUtils.getPromAt(item, 0) else
							PromEntity(-6, "无折扣", -6, "1", "1")
					} else PromEntity(-1, "会员折扣", -1, fragment.saleAdapter!!.vip!!.discount, "1")
				}
			// The adapter is notified once, after all items are updated, and the total is then
			// recomputed from the new promotions.
			fragment.saleAdapter!!.notifyDataSetChanged()
			fragment.updateTotalPrice()
		} else
			fragment.showServerError(json.getString("msg"))
	}

	override fun onError(ex: Throwable, isOnCallback: Boolean) {
		ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
	}

	override fun onCancelled(cex: Callback.CancelledException) {}

	override fun onFinished() {
		fragment.dismissProgress()
	}
}
