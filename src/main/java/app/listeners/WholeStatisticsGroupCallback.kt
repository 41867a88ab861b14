/*
 * Builds the group list for the statistics filter from the response code, then shows the group
 * popup. Code 200 uses the parsed list with an "all groups" entry placed first, and 404 is treated
 * as having no groups. Any other code goes to handleLoginError and the popup is not shown; the
 * loading dialog is closed in onFinished.
 */
package app.listeners

import app.util.AppState.gson
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatistics
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.TempGroup
import org.json.JSONObject
import org.xutils.common.Callback

class WholeStatisticsGroupCallback(private val activity: ActivityWholeStatistics) : Callback.CommonCallback<JSONObject> {

	override fun onSuccess(json: JSONObject) {
		when (json.getInt("code")) {
			200 -> {
				activity.groupList = gson.fromJson(json.toString(), TempGroup::class.java).data
				// The entry with id -1 is put at index 0, so server groups [A, B] become [all, A,
				// B]; a null data field throws here.
				activity.groupList!!.add(0, GoodsGroup(-1, "全部分组"))
			}
			404 -> {
				activity.groupList = ArrayList()
				activity.groupList!!.add(GoodsGroup(-1, "全部分组"))
			}
			else -> {
				activity.handleLoginError(json.getString("msg"))
				// The return skips showGroupPopup for unhandled codes.
				return
			}
		}
		activity.showGroupPopup()
	}

	override fun onError(ex: Throwable?, isOnCallback: Boolean) {
		ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
	}

	override fun onCancelled(cex: Callback.CancelledException) {}

	override fun onFinished() {
		activity.dismissLoadingDialog()
	}
}
