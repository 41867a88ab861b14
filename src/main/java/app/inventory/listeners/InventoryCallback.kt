/*
 * Handles JSON replies for three chained inventory requests on ActivityInventory, chosen by
 * requestCode. A successful 34 reply stores the returned id, status and billno in inventoryEntity
 * and starts a 35 save. A successful 35 reply reloads the inventory. A successful 36 reply shows
 * the server message, sets result 1 and leaves the screen. Any reply with success false goes to
 * handleLoginError.
 */
package app.inventory.listeners

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.entity.InventoryEntity
import app.util.ToastUtils

import org.json.JSONException
import org.json.JSONObject
import org.xutils.common.Callback

class InventoryCallback(private val requestCode: Int, private val activity: ActivityInventory) :
    Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    @Throws(JSONException::class)
    override fun onSuccess(response: JSONObject?) {
        // The loading dialog is closed here for 35 and 36 whatever the outcome. For 34 it stays
        // open on success while the chained 35 save runs, and is closed below on failure.
        if (requestCode == 35 || requestCode == 36) {
            activity.dismissLoadingDialog()
        }
        val success = response!!.getBoolean("success")
        if (!success) {
            val msg = response.getString("msg")
            if (requestCode == 34) activity.dismissLoadingDialog()
            activity.handleLoginError(msg)
            return
        }
        when (requestCode) {
            34 -> {
                val data = response.getJSONObject("data")
                activity.inventoryEntity = InventoryEntity().apply {
                    id = data.getInt("id")
                    status = data.getString("status")
                    billno = data.getString("billno")
                }
                activity.saveInventory(
                    35,
                    "Save"
                )
            }
            35 -> {
                ToastUtils.showResultToast(
                    activity.context, 10, 1, "开始盘点吧"
                )
                activity.loadInventory()
            }
            36 -> {
                val msg = response.getString("msg")
                ToastUtils.showResultToast(
                    activity.context, 10, 1, msg
                )
                activity.setResult(1)
                activity.onBackPressed()
            }
        }
    }

    /**
     * Any transport failure closes the dialog and shows the netWrong string, for every request
     * code.
     */
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        activity.dismissLoadingDialog()
        ToastUtils.showToast(activity.context, 2,
            activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
    }
}
