/*
 * Connects the role manager's pull-to-refresh and its swipe-menu item clicks to the activity. A
 * refresh calls loadRoles(true). A menu click closes the menu and, if the current user passes the
 * "690" check, posts a delete request whose response goes to RoleDeleteCallback with the same
 * position.
 */
package app.clickhandler

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils

class RoleManagerRefreshListener(private val activity: ActivityRoleManager) : SwipeRefreshLayout.OnRefreshListener, OnItemMenuClickListener {
    override fun onRefresh() {
        activity.loadRoles(true)
    }

    override fun onItemClick(actionMenu: SwipeMenuBridge?, pos: Int) {
        actionMenu!!.closeMenu()
        // If the check fails, no request is sent and a no-permission toast is shown instead.
        if (CommonUtils.containsSplit(AppState.currentUser, "690")) {
            val roleParams = RequestParams(AppState.roleDelUrl)
            // Role id and company are sent as plain decimal strings.
            roleParams.addBodyParameter("rid", String.format("%d", activity.adapter!!.items[pos].id))
            roleParams.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
            x.http().post(roleParams, RoleDeleteCallback(activity, pos))
        } else ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.noPermission))
    }
}
