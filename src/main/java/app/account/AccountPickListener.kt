/*
 * Logs the user in with a saved account picked from the login screen's popup list. When a row is
 * clicked, the popup is dismissed and the loading dialog is shown. The stored fields are then
 * posted to the default-account login URL, and LoginCallback handles the reply and hides the
 * dialog in onFinished. The same object also receives installer results, ignoring success and
 * toasting on failure.
 */
package app.account

import android.widget.Toast

import app.adapter3.GoodsAdapter2

import cn.nornefen.yunsung.activity.login.ActivityLogin

import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x

import app.util.AppState

import updater.AppUpdater

class AccountPickListener(private val activity: ActivityLogin) :
    AppUpdater.MessageDataListener, GoodsAdapter2.GoodsItemListener {

    override fun onItemClick(position: Int) {
        activity.popupWindow!!.dismiss()
        // The position indexes the popup adapter's users list, so it must match the rows that list
        // is showing.
        val user = activity.popupAdapter!!.users[position]
        activity.showLoadingDialog()
        val params = RequestParams(AppState.userloginDefaultAccountLoginUrl)
        // built as a JSON object so that quotes or '%' in the values stay intact
        val info = JSONObject()
            .put("url", "${user.url}")
            .put("db", "${user.db}")
            .put("account", "${user.account}")
            .put("pwd", "${user.pwd}")
            .put("site", "${user.site}")
            .put("crmCom", "${user.crmCom}")
            .put("crmStore", "${user.crmStore}")
            .put("comname", "${user.comname}")
            .put("stname", "${user.stname}")
            .put("device", "${user.device}")
            .toString()
        // The whole account travels as one form field named "info".
        params.addParameter("info", info)
        x.http().post(params, LoginCallback(activity))
    }

    override fun onInstallDone() {
        // do nothing
    }

    override fun onInstallFailed() {
        Toast.makeText(activity, "安装失败", Toast.LENGTH_SHORT).show()
    }
}
