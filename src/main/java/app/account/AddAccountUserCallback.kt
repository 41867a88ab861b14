/*
 * Handles the login reply for an account picked in the selection popup. On success it fills
 * AppState with the user, base URL, company type and settings the same way the submit path does.
 * It then saves the typed account, the token when one is present and the base URL keyed by account
 * name, binds the push alias and finishes with result 1. On failure it passes the message to
 * handleLoginError. Unlike the submit path, it sets no comType and leaves the comma-separated
 * account list untouched.
 */
package app.account

import android.widget.EditText
import cn.jpush.android.api.JPushInterface
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.login.ActivityAddAccount
import cn.nornefen.yunsung.entity.CompanySetting
import cn.nornefen.yunsung.entity.StoreSetting
import cn.nornefen.yunsung.entity.User
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils

class AddAccountUserCallback(private val activity: ActivityAddAccount) : Callback.CommonCallback<JSONObject> {
	override fun onCancelled(cex: Callback.CancelledException?) {
	}

	override fun onSuccess(result: JSONObject) {
		activity.apply {
			val isSuccess = result.getBoolean("success")
			if (isSuccess) {
				val data = result.getJSONObject("data")
				val gson = AppState.gson
				AppState.currentUser = gson.fromJson(data.getString("UserInfo"), User::class.java) as User
				AppState.currentUser!!.attachmentUrl = data.getString("AttachmentUrl")//附件地址

				AppState.baseUrl = data.getString("Url")
				AppState.setBaseUrl(AppState.baseUrl)
				AppState.currentUser!!.companyType = data.getInt("CompanyType")

				if (AppState.currentUser!!.appnew == null) { AppState.currentUser!!.appnew = "" }
				// appnew defaults to "" so the split never works on null; "a,b" yields ["a","b"].
				AppState.currentUser!!.split = ArrayList(AppState.currentUser!!.appnew!!.split(","))
				AppState.currentUser!!.isCompany = (AppState.currentUser!!.store != null) && (AppState.currentUser!!.store!! == 0)
				AppState.companySetting = gson.fromJson(data.getString("CompanySetting"), CompanySetting::class.java) as CompanySetting//企业设置
				AppState.storeSetting = gson.fromJson(data.getString("StoreSetting"), StoreSetting::class.java) as StoreSetting//门店设置
				val account = (findCachedViewById(id.addAccount_account) as EditText).text.toString()
				AppPrefs.saveLoginAccount(context, account)
				//记住密码
				if (AppState.currentUser!!.token != null) {
					AppPrefs.savePassword(context, CommonUtils.getAccountName(AppState.currentUser),
						AppState.currentUser!!.token!!)
					AppPrefs.savePasswordToken(context, AppState.currentUser!!.token!!)
				}
				//记录此次的登入BaseUrl
				AppPrefs.saveBaseUrl(context, CommonUtils.getAccountName(AppState.currentUser), AppState.baseUrl)
				JPushInterface.setAlias(context, AppState.serverPort, AppState.currentUser!!.device)// 绑定设备
				//登入成功
				setResult(1)
				finish()
			} else {
				handleLoginError(result.getString("msg"))
			}
		}
	}

	override fun onError(ex: Throwable?, isOnCallback: Boolean) {
		ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
	}

	override fun onFinished() {
		// Runs after both success and error, closing the loading dialog that AccountItemClick
		// opened.
		activity.dismissLoadingDialog()
	}
}
