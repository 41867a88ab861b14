/*
 * Handles the reply to an add-account login on ActivityAddAccount. A failed reply shows its
 * message as a top tip. A success with code 2 lists several accounts in a popup, and
 * AccountItemClick sends a second login for the one picked. Any other code stores the user,
 * settings and base URL in AppState, saves credentials and the remembered account list through
 * AppPrefs, binds the push alias and closes the screen with result 1. onFinished runs after both
 * success and error and hides the loading indicator.
 */
package app.account

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jpush.android.api.JPushInterface
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.UserAdapter
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.login.ActivityAddAccount
import cn.nornefen.yunsung.entity.CompanySetting
import cn.nornefen.yunsung.entity.StoreSetting
import cn.nornefen.yunsung.entity.TempUser
import cn.nornefen.yunsung.entity.User
import app.widget.CustomPopupWindow
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppPrefs
import app.util.AppState
import app.util.WindowUtil
import app.util.MoneyFormatter
import app.util.ToastUtils
import unnamed.CommonUtils

class AddAccountSubmitCallback(private val activity: ActivityAddAccount) : Callback.CommonCallback<JSONObject> {
	override fun onCancelled(cex: Callback.CancelledException?) {
	}

	override fun onSuccess(result: JSONObject) {
		activity.apply {
			// org.json's getBoolean and getInt throw JSONException when the key is missing or has
			// the wrong type.
			val isSuccess = result.getBoolean("success")
			if (isSuccess) {
				val code = result.getInt("code")
				if (code == 2) {
					val gson = AppState.gson
					val tmpUser = gson.fromJson(result.toString(), TempUser::class.java) as TempUser
					//弹出选择账号框，重新请求
					tmpUser.data!!.let { us ->
						if (dialog == null) {
							val v = LayoutInflater.from(context).inflate(R.layout.pop_login, null)
							dialog = CustomPopupWindow(context, v)
							recyclerView = v.findViewById(R.id.pop_login_rv)
							v.findViewById<View>(R.id.pop_login_close).setOnClickListener(
								AddAccountClick(this, 1))
							imageView = v.findViewById<View>(R.id.pop_login_bg)!! as AppCompatImageView
							recyclerView!!.layoutManager = LinearLayoutManager(context,
								LinearLayoutManager.VERTICAL, false)
							dialog!!.setOnDismissListener(ActivityDismissDispatcher(this, 10))
						}
						// The image built from MoneyFormatter.snapshot of this activity fills the
						// popup's backdrop view.
						val bitmap = MoneyFormatter.toBitmap(MoneyFormatter.snapshot(this), context)
						imageView!!.setImageBitmap(bitmap)
						// A new adapter is made for each reply so that its users match this list;
						// AccountItemClick later reads them by position.
						adapter = UserAdapter(context, AccountItemClick(this)).apply { users = us }
						recyclerView!!.adapter = adapter
						// Dims the activity to half alpha while the popup is shown at the bottom
						// of the main layout.
						WindowUtil.setBackgroundAlpha(this, 0.5f)
						dialog!!.showAtLocation(findCachedViewById(id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
					}
				} else {
					val data = result.getJSONObject("data")
					val gson = AppState.gson
					// UserInfo, CompanySetting and StoreSetting arrive as JSON strings inside
					// "data", and each is parsed on its own with the shared Gson instance.
					AppState.currentUser = gson.fromJson(data.getString("UserInfo"), User::class.java) as User
					AppState.currentUser!!.attachmentUrl = data.getString("AttachmentUrl")//附件地址

					AppState.baseUrl = data.getString("Url")
					AppState.setBaseUrl(AppState.baseUrl)
					// comType becomes 2 when the base URL starts with any of the three listed
					// prefixes and 1 otherwise. For example, a URL beginning with the second
					// prefix gives 2.
					val t = if ((AppState.baseUrl.startsWith("http://trial.service.example")
									|| AppState.baseUrl.startsWith("https://partner.service.example")
									|| AppState.baseUrl.startsWith("https://cloud.service.example"))) {
						2
					} else {
						1
					}
					AppState.currentUser!!.comType = t
					AppState.currentUser!!.companyType = data.getInt("CompanyType")

					if (AppState.currentUser!!.appnew == null) { AppState.currentUser!!.appnew = "" }
					// appnew is set to "" first so the split cannot fail on null. An empty string
					// splits into one empty element, and "a,b" gives ["a","b"].
					AppState.currentUser!!.split = ArrayList(AppState.currentUser!!.appnew!!.split(","))
					// isCompany is true only when store is present and equals 0; a null store
					// gives false.
					AppState.currentUser!!.isCompany = (AppState.currentUser!!.store != null) && (AppState.currentUser!!.store!! == 0)
					AppState.companySetting = gson.fromJson(data.getString("CompanySetting"), CompanySetting::class.java) as CompanySetting//企业设置
					AppState.storeSetting = gson.fromJson(data.getString("StoreSetting"), StoreSetting::class.java) as StoreSetting//门店设置

					// The remembered accounts are one comma-separated string, read here before it
					// is updated below.
					val newAccount = AppPrefs.getAccount(context) as String

					val account = (findCachedViewById(id.addAccount_account) as EditText).text.toString()
					AppPrefs.saveLoginAccount(context, account)

					AppPrefs.savePwd(context, CommonUtils.getAccountName(AppState.currentUser), (findCachedViewById(id.addAccount_pwd) as EditText).text.toString())
                    // Four cases, checked in order. An empty list stores customizedaccount alone.
                    // When neither customizedaccount nor account is listed, customizedaccount is
                    // appended, so "a,b" becomes "a,b,c". When account is listed, each occurrence
                    // is replaced by customizedaccount. When only customizedaccount is already
                    // listed, nothing is saved.
                    when {
                        newAccount == "" -> AppPrefs.saveAccount(context, AppState.currentUser!!.customizedaccount!!)
                        ((newAccount.split(",").contains(AppState.currentUser!!.customizedaccount)).not()
                                && (newAccount.split(",").contains(AppState.currentUser!!.account).not())) -> {
                                    val newAccountSb = StringBuilder()
                                    newAccountSb.append("$newAccount,").append(AppState.currentUser!!.customizedaccount)
                                    AppPrefs.saveAccount(context, newAccountSb.toString())
                        }
                        newAccount.split(",").contains(AppState.currentUser!!.account) -> {
                            val newAccountSb = StringBuilder()
                            // For example, with "x,old", account "old" and customizedaccount
                            // "new", the loop builds "x,new,".
                            newAccount.split(",").forEach { a ->
                                newAccountSb.append(if (a != AppState.currentUser!!.account) "$a," else "${AppState.currentUser!!.customizedaccount},")
                            }
                            // Drops the trailing comma the loop always leaves, so "x,new," becomes
                            // "x,new".
                            val result = if (newAccountSb.isNotEmpty()) newAccountSb.toString().substring(0, newAccountSb.toString().length - 1) else ""
                            AppPrefs.saveAccount(context, result)
                        }
                    }

					// UserInfo must carry customizedaccount and token. The token is saved both
					// under the account and on its own.
					AppPrefs.savePassword(context, AppState.currentUser!!.customizedaccount!!, AppState.currentUser!!.token!!)
                    // The display label is the account followed by the nickname in 【】 brackets,
                    // for example "c【nick】".
                    AppPrefs.saveCustomerAccount(context, AppState.currentUser!!.customizedaccount!!, "${AppState.currentUser!!.customizedaccount!!}【${AppState.currentUser!!.nickname}】")
					AppPrefs.savePasswordToken(context, AppState.currentUser!!.token!!)

					//记录此次的登入BaseUrl
					AppPrefs.saveBaseUrl(context, AppState.currentUser!!.customizedaccount!!, AppState.baseUrl)
					JPushInterface.setAlias(context, AppState.serverPort, AppState.currentUser!!.device)// 绑定设备
					//登入成功
					setResult(1, Intent())
					onBackPressed()
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
				}
			} else {
				showTopTip(findCachedViewById(id.main) as LinearLayout, result.getString("msg"))
			}
		}
	}

	override fun onError(ex: Throwable?, isOnCallback: Boolean) {
		// onError only shows a toast; the loading indicator is still hidden in onFinished.
		ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
	}

	override fun onFinished() {
		activity.hideLoading(activity.context.getString(R.string.sure))
	}
}
