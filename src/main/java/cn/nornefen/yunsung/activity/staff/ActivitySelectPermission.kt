/*
 * Shows the permission selection screen: it hides the search bar, wires the close and retry
 * buttons, and starts a request as soon as it is created. loadPermissions opens the loading
 * dialog, and the xUtils callback dismisses it when the request finishes. A failure shows the
 * network error view, and a response with success false goes to handleLoginError.
 */
package cn.nornefen.yunsung.activity.staff

import android.os.Bundle
import android.view.View

import app.clickhandler.SwitchClickListener
import app.sale.listeners.DispatchClickListener

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

import kotlinx.android.synthetic.main.activity_select_group.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

class ActivitySelectPermission : ActivityBase3() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_group)
        select_group_title.text = "请选择要赋予角色组的权限"
        // app.sale.listeners.DispatchClickListener 4 = back; app.clickhandler.SwitchClickListener 2 = reload.
        sp_close.setOnClickListener(DispatchClickListener(4, this))
        item_search_view.visibility = View.GONE
        itemNetWrong_retry.setOnClickListener(SwitchClickListener(2, this))
        loadPermissions()
    }

    fun loadPermissions() {
        // The error view is hidden before a request only while isFirstLoad is true.
        if (isFirstLoad) {
            itemNetWrong_view.visibility = View.GONE
        }
        showLoadingDialog()
        val params = RequestParams()
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onCancelled(e: Callback.CancelledException) {
            }

            // Unlike ActivityRoleNew, every error shows the full-screen view and never a toast.
            override fun onError(e: Throwable, isOnCallback: Boolean) {
                itemNetWrong_view.visibility = View.VISIBLE
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }

            override fun onSuccess(result: JSONObject) {
                val isSuccess = result.getBoolean("success")
                if (isSuccess) {
                } else if (!isSuccess) {
                    handleLoginError(result.getString("msg"))
                }
            }
        })
    }

    /**
     * Closes with the zoomin and push_bottom_out animations instead of the default transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.zoomin, R.anim.push_bottom_out)
    }

    companion object
}
