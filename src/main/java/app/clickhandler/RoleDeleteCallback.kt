/*
 * Handles the reply to a role delete request: when success is true it finds the row captured at
 * construction by identity, removes it from the adapter and refreshes every later row, and when it
 * is false it passes msg to the manager's login-error handling. Errors, cancellation and
 * completion are ignored.
 */
package app.clickhandler

import cn.nornefen.yunsung.activity.staff.ActivityRoleManager
import org.json.JSONObject
import org.xutils.common.Callback

class RoleDeleteCallback (
        private val manager: ActivityRoleManager,
        private val position : Int) : Callback.CommonCallback<JSONObject> {

    // Row shown at position when the delete was issued; its index may shift before the response.
    private val deletedItem = manager.adapter?.items?.getOrNull(position)

    override fun onSuccess(jo: JSONObject) {
        val success = jo.getBoolean("success")
        if (success) {
            // Search by identity rather than position, so the right row goes even if rows shifted;
            // if the row has already left the list, index is -1 and nothing changes.
            val index = manager.adapter!!.items.indexOfFirst { it === deletedItem }
            if (index >= 0) manager.apply {
                adapter!!.notifyItemRemoved(index)
                adapter!!.items.removeAt(index)
                for (i in index until adapter!!.itemCount) {
                    adapter!!.notifyItemChanged(i)
                }
            }
        }
        else if (!success) {
            manager.handleLoginError(jo.getString("msg"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {}
    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onFinished() {}
}
