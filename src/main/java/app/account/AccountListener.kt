/*
 * Handles taps on the saved-account list shown by the bottom login sheet. Choosing the signed-in
 * account just closes the sheet, while choosing another asks for confirmation first. On confirm it
 * posts that account's saved token to the auto-login URL, and LoginResultCallback handles the
 * reply. Deleting, or finding no saved token, removes the account from the comma-separated list in
 * AppPrefs and reloads the sheet. Accounts are matched against AppConfig.currentUser's
 * customizedaccount, so a user must already be loaded.
 */
package app.account

import cn.nornefen.yunsung.activity.adapter.LoginSelectAdapter2
import cn.nornefen.yunsung.activity.login.ActivityLoginBottom
import org.xutils.common.util.MD5
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppConfig
import app.util.AppPrefs
import app.util.TipDialogs
import app.util.ToastUtils

class AccountListener(
    private val activity: ActivityLoginBottom
) : LoginSelectAdapter2.LoginSelectListener {
    override fun onSelect(mobile: String) {
        // The `!!` throws if no user is loaded, and list entries must be in customizedaccount form
        // to match.
        if (mobile == AppConfig.currentUser!!.customizedaccount) {
            activity.onBackPressed()
            return
        }
        // The prompt shows the display label stored for this mobile via
        // AppPrefs.getCustomerAccount, not the raw mobile.
        TipDialogs.showConfirmCancel(
            activity.context, "是否切换该账号为:${AppPrefs.getCustomerAccount(activity.context, mobile)}",
            AccountSwitchConfirm(activity, mobile)
        )
    }

    override fun onDelete(mobile: String) {
        if (mobile == AppConfig.currentUser!!.customizedaccount) {
            ToastUtils.showResultToast(activity.context, 10, 0, "不能删除当前账号")
            return
        }
        val account = AppPrefs.getAccount(activity.context)
        // An empty stored list has nothing to remove.
        if (account == "") return
        val accountList = account.split(",")
        var newAccount = ""
        // Rebuilds the list without a leading comma, dropping every copy of mobile; for example,
        // "a,b,c" minus "b" gives "a,c".
        for (i in accountList) {
            if (mobile != i) {
                newAccount = if (newAccount == "") i else "$newAccount,$i"
            }
        }
        AppPrefs.saveAccount(activity.context, newAccount)
        activity.loadAccounts()
    }

    /**
     * Confirmation handler bound to the account the user picked.
     */
    class AccountSwitchConfirm(
        private val activity: ActivityLoginBottom,
        private val account: String
    ) : TipDialogs.TipDialogListener {
        override fun onConfirm() {
            // The saved token is read directly from the "yunsung" preferences under "password"
            // plus the account.
            val autoLogin = activity.context.getSharedPreferences("yunsung", 0).getString("password$account", "")!!
            // With no token, auto-login is impossible, so the account is reported as expired and
            // dropped from the list.
            if (autoLogin == "") {
                ToastUtils.showResultToast(activity.context, 10, 0, "登录失效")
                var oldAccount = AppPrefs.getAccount(activity.context)
                var newAccount = ""
                for (i in oldAccount.split(",")) {
                    if (account != i) {
                        newAccount = if (newAccount == "") i else "$newAccount,$i"
                    }
                }
                AppPrefs.saveAccount(activity.context, newAccount)
                activity.loadAccounts()
                return
            }
            activity.showLoadingDialog()
            // The device value is MD5 of the device id plus the account, so it differs per
            // account.
            val device = MD5.md5("${AppPrefs.getDeviceId()}$account")
            val autoParams = RequestParams(AppConfig.autoLoginUrl)
            autoParams.addBodyParameter("tkn", autoLogin)
            autoParams.addBodyParameter("device", device)
            // The loading dialog shown above is dismissed by LoginResultCallback.onFinished.
            x.http().post(autoParams, LoginResultCallback(activity, account))
        }

        override fun cancel() {}
    }
}
