/*
 * Handles clicks on the group edit screen: view id 0 opens the option popup, and any other id
 * sends the group to the server. The request's URL and fields depend on the activity's type and on
 * whether it already holds a group. GroupEditCallback2 receives the reply.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.EditText

import cn.nornefen.yunsung.R
import app.request.GoodsUtils
import app.util.AppState
import unnamed.CommonUtils

import org.xutils.http.RequestParams
import org.xutils.x

class GroupEditClickListener2(val activity: ActivityGroupEdit, val viewId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (viewId) {
            0 -> activity.showOptionPopup(0)
            else -> {
                // These UI steps run before the request is built. The post is asynchronous, so its
                // reply arrives later in GroupEditCallback2.
                activity.updateSureButton()
                activity.showLoadingDialog()
                // type 0 edits goods groups, any other type member groups; an existing group is edited, otherwise added
                val url = if (activity.type == 0) {
                    if (activity.group != null) AppState.comgroupEditUrl else AppState.comgroupAddUrl
                } else {
                    if (activity.group != null) AppState.memgroupEditUrl else AppState.memgroupAddUrl
                }
                val params = RequestParams(url)
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                CommonUtils.addTextParameter(activity.findViewById<EditText>(R.id.group_edit_et), params, "key")
                // Type 1 adds the upgrade and downgrade modes and sends the account as act; any
                // other type sends the account as op. currentUser must be set, because !! throws
                // on null.
                if (activity.type == 1) {
                    params.addBodyParameter("upg", activity.upgradeMode.toString())
                    params.addBodyParameter("dwg", activity.downgradeMode.toString())
                    params.addBodyParameter("act", AppState.currentUser!!.account.toString())
                } else {
                    params.addBodyParameter("op", AppState.currentUser!!.account)
                }
                // id is sent only when a group exists, which matches the edit URL chosen above.
                if (activity.group != null) {
                    params.addBodyParameter("id", activity.group!!.id.toString())
                }
                x.http().post(params, GroupEditCallback2(activity))
            }
        }
    }
}
