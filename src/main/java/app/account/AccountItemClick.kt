/*
 * Handles a tap on an account in the selection popup: it closes the popup, shows a loading dialog
 * and posts the chosen user's fields as one JSON string. AddAccountUserCallback handles the reply.
 */
package app.account

import cn.nornefen.yunsung.activity.login.ActivityAddAccount
import cn.nornefen.yunsung.entity.User
import app.adapter3.GoodsAdapter2
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState

class AccountItemClick(private val activity: ActivityAddAccount) : GoodsAdapter2.GoodsItemListener {
	override fun onItemClick(position: Int) {
		activity.apply {
			dialog!!.dismiss()
			// The position indexes the adapter's users list, which AddAccountSubmitCallback fills
			// before it shows the popup.
			val u = adapter!!.users[position] as User
			showLoadingDialog()
			val params = RequestParams(AppState.userloginDefaultAccountLoginUrl)
			// String templates turn a null field into the text "null" rather than leaving the key
			// out.
			params.addParameter("info", JSONObject(mapOf(
				"url" to "${u.url}",
				"db" to "${u.db}",
				"account" to "${u.account}",
				"pwd" to "${u.pwd}",
				"site" to "${u.site}",
				"crmCom" to "${u.crmCom}",
				"crmStore" to "${u.crmStore}",
				"comname" to "${u.comname}",
				"stname" to "${u.stname}",
				"device" to "${u.device}")).toString())
			x.http().post(params, AddAccountUserCallback(activity))
		}
	}
}
