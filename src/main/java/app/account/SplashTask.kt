/*
 * Runs from the Loading screen's timer and decides where the app goes next. Auto-login is tried
 * only when this is not the first run, the user has agreed (isAgree), and both the stored baseUrl
 * and passwordToken are non-empty. In that case it posts the token to the autologin path and hands
 * the result to AutoLoginCallback. Every other case opens ActivityLogin and finishes Loading.
 */
package app.account

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.login.ActivityLogin
import cn.nornefen.yunsung.activity.login.Loading
import org.xutils.common.util.MD5
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppPrefs
import java.util.TimerTask

class SplashTask(private val loading: Loading) : TimerTask() {

    override fun run() {
        val isFirstRun = AppPrefs.isFirstRun(loading.context)
        val agree = loading.context.getSharedPreferences("yunsung", 0).getBoolean("isAgree", false)
        // Both conditions are needed: a first run or a missing agreement always goes to manual
        // login.
        if (!isFirstRun && agree) {
            var autoLoginUrl = loading.context.getSharedPreferences("yunsung", 0).getString("baseUrl", "")!!
            var autoLoginToken =
                loading.context.getSharedPreferences("yunsung", 0).getString("passwordToken", "")!!
            // A missing token or URL means there is no session to restore.
            if (autoLoginToken == "" || autoLoginUrl == "") {
                loading.startActivity(Intent(loading, ActivityLogin::class.java))
                loading.finish()
                loading.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            } else {
                // The device value is MD5 of the device id plus the "acct" entry of a separate
                // preferences file; an absent entry hashes the device id alone.
                val device = MD5.md5(
                    AppPrefs.getDeviceId() + loading.context.getSharedPreferences(
                        "yunsungaccoount",
                        0
                    ).getString("acct", "")!!
                )
                // The endpoint is built from the stored base URL, unlike AccountSwitchConfirm,
                // which uses AppConfig.autoLoginUrl.
                val autoParams = RequestParams("$autoLoginUrl/api.php/app/userlogin/autologin")
                autoParams.addBodyParameter("tkn", autoLoginToken)
                autoParams.addBodyParameter("device", device)
                x.http().post(autoParams, AutoLoginCallback(autoLoginUrl, loading))
            }
        } else {
            loading.startActivity(Intent(loading, ActivityLogin::class.java))
            loading.finish()
            loading.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
        }


    }
}
