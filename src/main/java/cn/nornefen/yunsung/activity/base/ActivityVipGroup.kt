/*
 * Member group screen, gated by permission splits. onCreate sets the title, shows the add button
 * only when the user has split "591", and wires the add and search-confirm clicks. Each onResume
 * then either calls loadGroupMembers, when split "593" is present, or swaps the page for a
 * no-permission message and hides the search bar. loadGroupMembers posts the token, company and
 * the store's membergroup id, and it sends a failure msg to handleLoginError.
 */
package cn.nornefen.yunsung.activity.base

import unnamed.containsSplit
import unnamed.ClickListener
import unnamed.OnClickDispatcher
import unnamed.addTokenParameter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase
import cn.nornefen.yunsung.views.DinTextView
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivityVipGroup : ActivityBase() {
    companion object {
        const val DEFAULT_TYPE = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_manager)
        setDarkStatusBar(this, true)
        setStatusBarColor(this, R.color.colorHead)
        findViewById<DinTextView>(R.id.groupManager_title).text = "会员分组"
        // A GONE view receives no clicks, so the listener attached next has no effect for users
        // without "591".
        findViewById<AppCompatImageView>(R.id.groupManager_add).visibility = if (containsSplit(AppState.currentUser, "591")) View.VISIBLE else View.GONE
        findViewById<AppCompatImageView>(R.id.groupManager_add).setOnClickListener(OnClickDispatcher(17, this))
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener(ClickListener(18, this))
    }
    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a change in permissions takes effect the next time the
        // screen returns to the front.
        if (containsSplit(AppState.currentUser, "593")) {
            loadGroupMembers()
        } else {
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.item_emp_tv).text = contextSafe.getString(R.string.noPermission)
            findViewById<LinearLayout>(R.id.item_search_view).visibility = View.GONE
        }
    }
    /**
     * Throws if AppState.storeSetting is null. The dialog created here is dismissed in onFinished,
     * whichever way the request ends.
     */
    fun loadGroupMembers() {
        createLoadingDialog()
        val params = RequestParams(AppState.memgroupRecordsUrl)
        addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("id", "${AppState.storeSetting!!.membergroup}")
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (!result!!.getBoolean("success")) {
                    handleLoginError(result.getString("msg"))
                }
            }
            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                // When keepAlive is set, the empty view is shown; otherwise a network-error toast
                // appears.
                if (keepAlive) {
                    findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(contextSafe, 2, contextSafe.getString(R.string.netWrong))
                }
            }
            override fun onCancelled(cex: Callback.CancelledException) {}
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }
}
