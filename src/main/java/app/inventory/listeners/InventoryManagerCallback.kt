/*
 * Handles the JSON reply to an inventory manager request: a network error posts a UI-thread
 * runnable, a successful reply shows its msg, resets counter and reloads the inventories, and any
 * other reply goes to handleLoginError.
 */
package app.inventory.listeners

import cn.nornefen.yunsung.activity.inventory.AtyInventoryManager
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.ToastUtils

class InventoryManagerCallback(val manager: AtyInventoryManager) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onError(throwable: Throwable, b: Boolean) {
        manager.runOnUiThread(InventoryManagerUiRunnable(manager, 0))
    }
    override fun onFinished() {}
    override fun onSuccess(json: JSONObject) {
        // getBoolean throws if success is absent or not a boolean, so such a reply reaches neither
        // branch.
        val jsValue = json.getBoolean("success")
        when {
            jsValue -> {
                ToastUtils.showToast(manager.context, 1, json.getString("msg"))
                manager.counter = 0
                manager.loadInventories(false, false, false)
            }
            !jsValue -> manager.handleLoginError(json.getString("msg"))
        }
    }
}
