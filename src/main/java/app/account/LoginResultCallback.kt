/*
 * Handles the server reply when the user switches to a saved account from the bottom login sheet.
 * On success it replaces the session in AppConfig and registers the JPush alias. It then stores
 * the token and display label for the account, merges the account into the comma-separated saved
 * list, and broadcasts "refreshhome". Finally it sets result 1 and closes the sheet. On rejection
 * it drops the account from the list and opens ActivityAddAccount with request code 111. Unlike
 * AutoLoginCallback, the base URL comes from the reply's "Url" field. onFinished closes the
 * loading dialog opened by AccountSwitchConfirm.onConfirm.
 */
package app.account

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.login.ActivityAddAccount
import cn.nornefen.yunsung.activity.login.ActivityLoginBottom
import cn.nornefen.yunsung.entity.CompanySetting
import cn.nornefen.yunsung.entity.StoreSetting
import cn.nornefen.yunsung.entity.User
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppConfig
import app.util.AppPrefs
import app.util.ToastUtils

class LoginResultCallback(
    private val activity: ActivityLoginBottom,
    private val account: String
) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(ex: Callback.CancelledException?) {

    }
    /**
     * Network errors only show a toast: the list is untouched, and onFinished still closes the
     * dialog.
     */
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    /**
     * xUtils calls this after success, error or cancel, so the dialog never stays open.
     */
    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject?) {
        val autoJSON = result!!
        val isSuccess = autoJSON.getBoolean("success")
        if (!isSuccess) {
            ToastUtils.showToast(activity.context,2,autoJSON.getString("msg"))
            // The rejected account is removed from the saved list in the same way as
            // AccountListener.onDelete.
            var oldAccount = AppPrefs.getAccount(activity.context)
            var newAccount = ""
            for (i in oldAccount.split(",")) {
                if (account != i) {
                    newAccount = if (newAccount == "") i else "$newAccount,$i"
                }
            }
            AppPrefs.saveAccount(activity.context, newAccount)
            val intent = Intent(activity.context, ActivityAddAccount::class.java)
            // The account is passed under "data" to the add-account screen, and request code 111
            // lets the sheet react when it returns.
            intent.putExtra("data", account)
            activity.startActivityForResult(intent, 111)
            return
        }
        val data = autoJSON.getJSONObject("data")
        AppConfig.currentUser = AppConfig.gson.fromJson(data.getString("UserInfo"), User::class.java)
        AppConfig.currentUser!!.attachmentUrl = data.getString("AttachmentUrl")
        // The server can move the session to another base URL when switching accounts.
        AppConfig.baseUrl = data.getString("Url")
        AppConfig.setBaseUrl(AppConfig.baseUrl)
        AppConfig.currentUser!!.comType = if (!AppConfig.baseUrl.startsWith("http://tagent.agent-host.example") && !AppConfig.baseUrl.startsWith("https://agent.agent-host.example")) 1 else 2
        // comType is 2 for the three fixed host prefixes, otherwise 1.
        AppConfig.currentUser!!.comType = if (!AppConfig.baseUrl.startsWith("http://tagent.agent-host.example") && !AppConfig.baseUrl.startsWith("https://agent.agent-host.example") && !AppConfig.baseUrl.startsWith("https://ecloud.cloud-host.example")) 1 else 2
        AppConfig.currentUser!!.companyType = data.getInt("CompanyType")
        if (AppConfig.currentUser!!.appnew == null) {
            AppConfig.currentUser!!.appnew = ""
        }
        // A null appnew was replaced with "" above, so the split gives [""] rather than failing.
        AppConfig.currentUser!!.split = ArrayList(AppConfig.currentUser!!.appnew!!.split(","))
        AppConfig.currentUser!!.isCompany = AppConfig.currentUser!!.store == 0
        AppConfig.companySetting = AppConfig.gson.fromJson(data.getString("CompanySetting"), CompanySetting::class.java)
        AppConfig.storeSetting = AppConfig.gson.fromJson(data.getString("StoreSetting"), StoreSetting::class.java)
        // The push alias is the user's device field, tagged with AppConfig.aliasSequence.
        JPushInterface.setAlias(activity.context, AppConfig.aliasSequence, AppConfig.currentUser!!.device)
        // The token is stored per customizedaccount, so the account can be switched back to later.
        AppPrefs.savePassword(activity.context, AppConfig.currentUser!!.customizedaccount!!, AppConfig.currentUser!!.token!!)
        val currentAccount = AppPrefs.getAccount(activity.context)
        // With an empty list, this account becomes the only entry.
        if (currentAccount == "") {
            AppPrefs.saveAccount(activity.context, AppConfig.currentUser!!.customizedaccount!!)
        } else {
            val list = currentAccount.split(",")
            // If the plain account is not listed, the customized name is appended unless already
            // present; for example, "a,b" plus "c" gives "a,b,c".
            if (!list.contains(AppConfig.currentUser!!.account)) {
                if (!list.contains(AppConfig.currentUser!!.customizedaccount)) {
                    AppPrefs.saveAccount(activity.context, "$currentAccount,${AppConfig.currentUser!!.customizedaccount}")
                }
            } else {
                // Swap the plain account for its customized name in the saved list
                val account = currentAccount.split(",")
                // Each entry is written with a trailing comma, and the last comma is cut off; for
                // example, "a,138,b" with account 138 and customized name "x" gives "a,x,b".
                val newAccountSb = StringBuilder()
                for (i in account) {
                    newAccountSb.append(if (i != AppConfig.currentUser!!.account) "$i," else "${AppConfig.currentUser!!.customizedaccount},")
                }
                var newAccount = ""
                if (newAccountSb.isNotEmpty()) {
                    newAccount = newAccountSb.toString().substring(0, newAccountSb.toString().length - 1)
                }
                AppPrefs.saveAccount(activity.context, newAccount)
            }
        }
        // Tells listeners for "refreshhome" to reload, with type 1.
        activity.sendBroadcast(Intent("refreshhome").apply {
            putExtra("type",1)
        })
        AppPrefs.saveLoginAccount(activity.context, AppConfig.currentUser!!.customizedaccount!!)
        AppPrefs.savePasswordToken(activity.context, AppConfig.currentUser!!.token!!)
        // The display label has the form customizedaccount【nickname】.
        AppPrefs.saveCustomerAccount(activity.context, AppConfig.currentUser!!.customizedaccount!!, "${AppConfig.currentUser!!.customizedaccount!!}【${AppConfig.currentUser!!.nickname}】")
        // Result 1 tells the opener that the account changed; onBackPressed then closes the sheet.
        activity.setResult(1)
        activity.onBackPressed()
    }
}
