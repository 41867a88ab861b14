/*
 * Handles the server's reply to a login request. On success it fills AppState with the user, the
 * base URL and the company and store settings. It then saves the account, password, token and base
 * URL to AppPrefs, registers the push alias, and replaces the login screen with ActivityHome. A
 * false "success" passes the server's msg to handleLoginError, and a network error shows a toast.
 * onFinished hides the loading dialog in every case.
 */
package app.account

import android.content.Intent
import android.widget.EditText

import cn.jpush.android.api.JPushInterface
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityHome
import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.entity.CompanySetting
import cn.nornefen.yunsung.entity.StoreSetting
import cn.nornefen.yunsung.entity.User

import org.json.JSONObject
import org.xutils.common.Callback

import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils

import unnamed.CommonUtils

class LoginCallback(private val activity: ActivityLogin) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        // The org.json getters throw when a key is missing, so a reply without these fields never
        // reaches the AppPrefs writes below.
        val success = result.getBoolean("success")
        if (success) {
            val data = result.getJSONObject("data")
            AppState.currentUser = AppState.gson.fromJson(data.getString("UserInfo"), User::class.java) as User?
            AppState.currentUser!!.attachmentUrl = data.getString("AttachmentUrl")
            AppState.baseUrl = data.getString("Url")
            // baseUrl is assigned first because setBaseUrl is passed the stored field.
            AppState.setBaseUrl(AppState.baseUrl)

            val currentUser = AppState.currentUser!!

            currentUser.companyType = data.getInt("CompanyType")
            // A null appnew becomes "", so split yields a list holding one empty string instead of
            // failing.
            if (currentUser.appnew == null) {
                currentUser.appnew = ""
            }
            currentUser.split = ArrayList(currentUser.appnew!!.split(","))
            // A store value of 0 marks a company-level login.
            currentUser.isCompany = currentUser.store == 0
            AppState.companySetting = AppState.gson.fromJson(data.getString("CompanySetting"), CompanySetting::class.java) as CompanySetting?
            AppState.storeSetting = AppState.gson.fromJson(data.getString("StoreSetting"), StoreSetting::class.java) as StoreSetting?
            val account = (activity.findCachedViewById(cn.nornefen.yunsung.R.id.login_account) as EditText).text.toString()
            AppPrefs.saveLoginAccount(activity.context, account)
            // kept for ActivityChangePWD's check of the old password, as doLogin does
            AppPrefs.savePwd(activity.context, CommonUtils.getAccountName(currentUser), (activity.findCachedViewById(cn.nornefen.yunsung.R.id.login_pwd) as EditText).text.toString())
            // The token is saved only when the server sent one, and the password key uses the same
            // account name as savePwd.
            if (currentUser.token != null) {
                AppPrefs.savePassword(activity.context, CommonUtils.getAccountName(currentUser), currentUser.token!!)
                AppPrefs.savePasswordToken(activity.context, currentUser.token!!)
            }
            AppPrefs.saveBaseUrl(activity.context, CommonUtils.getAccountName(currentUser), AppState.baseUrl)
            // The push alias is the user's device value, sent with AppState.serverPort as the
            // sequence argument.
            JPushInterface.setAlias(activity.context, AppState.serverPort, currentUser.device)

            activity.startActivity(Intent(activity.context, ActivityHome::class.java))
            activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            // Finishing removes the login screen, so back from home does not return to it.
            activity.finish()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onError(throwable: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
        // do nothing
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
