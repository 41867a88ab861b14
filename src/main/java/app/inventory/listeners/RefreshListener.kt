/*
 * Handles swipe-to-refresh and swipe-menu clicks for the inventory list of AtyInventoryManager. A
 * menu click closes the menu and posts a request for the inventory at that position. It does so
 * only when the status is "Save" or "Invalid" and the current user passes the "740" check;
 * otherwise it shows a toast. A refresh resets the counter and reloads.
 */
package app.inventory.listeners

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.OnItemMenuClickListener

class RefreshListener(private val manager: AtyInventoryManager) : SwipeRefreshLayout.OnRefreshListener, OnItemMenuClickListener {
    override fun onItemClick(menu: SwipeMenuBridge?, position: Int) {
        // The menu must not be null here, and it is closed before any checks, so it closes even
        // when the request is refused.
        menu!!.closeMenu()

        // position indexes the adapter's inventories directly, so the adapter must be set and the
        // position must be in range.
        val inventory = manager.mAdapter!!.inventories[position]
        if (inventory.status == "Save" || inventory.status == "Invalid") {
            if (CommonUtils.containsSplit(AppState.currentUser, "740")) {
                val params = RequestParams(AppState.scheckDelUrl)
                // The ids are sent as decimal strings. The reply goes to InventoryManagerCallback.
                params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
                params.addBodyParameter("st", String.format("%d", inventory.store))
                params.addBodyParameter("id", String.format("%d", inventory.id))
                params.addBodyParameter("op", AppState.currentUser!!.account)
                x.http().post(params, InventoryManagerCallback(manager))
            } else {
                // Shown when the user lacks permission for this operation.
                ToastUtils.showResultToast(manager.context, 10, 0, "没有操作权限")
            }
        } else {
            // Inventories with any other status are refused with a toast saying this inventory
            // sheet cannot be operated on.
            ToastUtils.showToast(manager.context, 2, "无法操作该盘点单")
        }
    }

    override fun onRefresh() {
        manager.counter = 0
        manager.loadInventories(isRefresh = true, isMore = false, containsData = false)
    }

}
