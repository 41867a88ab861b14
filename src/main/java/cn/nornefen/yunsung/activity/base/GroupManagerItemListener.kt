/*
 * Handles list interactions on the group manager. Pull to refresh calls loadGroups(true, false),
 * and a row tap opens ActivityGroupEdit with the tapped group under "data". A swipe-menu tap
 * closes the menu and posts a delete request for that row's group. The two onItemClick overloads
 * are told apart only by their first parameter type, and the delete result is handled by
 * GroupCallback.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.OnItemClickListener
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState

class GroupManagerItemListener(val manager: ActivityGroupManager) : SwipeRefreshLayout.OnRefreshListener, OnItemMenuClickListener, OnItemClickListener {

    override fun onRefresh() {
        manager.loadGroups(true, false)
    }

    override fun onItemClick(view: View, position: Int) {
        val group = manager.adapter!!.list[position]
        val intent = Intent(manager.context, ActivityGroupEdit::class.java)
        intent.putExtra("data", group)
        intent.putExtra("type", manager.type)
        manager.startActivityForResult(intent, 111)
    }

    override fun onItemClick(menu: SwipeMenuBridge, position: Int) {
        menu.closeMenu()
        val g = manager.adapter!!.list[position]
        // Type 0 uses the company group delete URL, and every other type uses the member group
        // one.
        val url = when (manager.type) {
            0 -> AppState.comgroupDelUrl
            else -> AppState.memgroupDelUrl
        }
        val params = RequestParams(url)
        // Sends the current user's company under "com"; currentUser must be non-null here.
        AdapterUtils.addFormattedParam(arrayOf<Any?>(AppState.currentUser!!.company), 1, "%d", "format(format, *args)", params, "com")
        params.addBodyParameter("id", String.format("%d", g.id))
        // Delete group
        manager.showLoadingDialog()
        x.http().post(params, GroupCallback(manager))
    }
}
