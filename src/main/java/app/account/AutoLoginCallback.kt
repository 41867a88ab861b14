/*
 * Handles the reply to the splash-screen auto-login request posted by SplashTask. On success it
 * rebuilds the session in AppConfig (user, base URL, company and store settings), saves the
 * returned token and the base URL for the account, and opens ActivityHome. A server rejection or a
 * network error opens ActivityLogin instead. Each of these paths finishes the Loading activity, so
 * the splash screen is not left behind. The base URL is the one the request was sent to, passed in
 * by SplashTask, not one read from the reply.
 */
package app.account

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityHome
import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.activity.login.Loading
import cn.nornefen.yunsung.entity.CompanySetting
import cn.nornefen.yunsung.entity.StoreSetting
import cn.nornefen.yunsung.entity.User
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppConfig
import app.util.AppPrefs
import app.util.ToastUtils

class AutoLoginCallback(
    private val baseUrl: String,
    private val loading: Loading
) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(ex: Callback.CancelledException?) {

    }
    /**
     * A network failure falls back to manual login rather than retrying.
     */
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(loading.context, 2, loading.context.getString(R.string.netWrong))
        loading.startActivity(Intent(loading, ActivityLogin::class.java))
        loading.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
        loading.finish()
    }

    override fun onFinished() {

    }

    override fun onSuccess(result: JSONObject?) {
        // getBoolean and getJSONObject throw JSONException if the keys are missing or of the wrong
        // type.
        val autoJSON = result!!
        val isSuccess = autoJSON.getBoolean("success")
        if (isSuccess) {
            val data = autoJSON.getJSONObject("data")
            AppConfig.currentUser = AppConfig.gson.fromJson(data.getString("UserInfo"), User::class.java)
            AppConfig.currentUser!!.attachmentUrl = data.getString("AttachmentUrl")
            // The session URL comes from the request that succeeded.
            AppConfig.baseUrl = baseUrl
            AppConfig.setBaseUrl(baseUrl)
            // comType is 2 when the base URL starts with one of three fixed host prefixes,
            // otherwise 1.
            AppConfig.currentUser!!.comType = if (!AppConfig.baseUrl.startsWith("http://tagent.agent-host.example") && !AppConfig.baseUrl.startsWith("https://agent.agent-host.example") && !AppConfig.baseUrl.startsWith("https://ecloud.cloud-host.example")) 1 else 2
            AppConfig.currentUser!!.companyType = data.getInt("CompanyType")
            // A null appnew becomes "", so the split below yields [""] instead of failing; "a,b"
            // gives ["a","b"].
            AppConfig.currentUser!!.appnew = AppConfig.currentUser!!.appnew ?: ""
            AppConfig.currentUser!!.split = ArrayList(AppConfig.currentUser!!.appnew!!.split(","))
            // The user counts as a company account when its store id is 0.
            AppConfig.currentUser!!.isCompany = AppConfig.currentUser!!.store == 0
            AppConfig.companySetting = AppConfig.gson.fromJson(data.getString("CompanySetting"), CompanySetting::class.java)
            AppConfig.storeSetting = AppConfig.gson.fromJson(data.getString("StoreSetting"), StoreSetting::class.java)
            // Both values are persisted so a later launch can attempt auto-login again; the URL is
            // keyed by customizedaccount.
            AppPrefs.savePasswordToken(loading.context, AppConfig.currentUser!!.token!!)
            AppPrefs.saveBaseUrl(loading.context, AppConfig.currentUser!!.customizedaccount!!, AppConfig.baseUrl)
            loading.startActivity(Intent(loading.context, ActivityHome::class.java))
            loading.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            loading.finish()
        } else {
            // The server's msg text is shown before returning to the login screen.
            ToastUtils.showToast(loading.context, 2, autoJSON.getString("msg"))
            loading.startActivity(Intent(loading, ActivityLogin::class.java))
            loading.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            loading.finish()
        }
    }
}
