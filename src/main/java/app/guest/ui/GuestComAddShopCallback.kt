/*
 * Turns the shop query response into SupplierEntity objects and acts on how many came back. None
 * gives a toast, one is returned as the activity result, and several are passed to a TaskRunnable
 * on the UI thread. In the first two cases the screen then closes; in the last it stays open. A
 * false success flag goes to the activity's login-error handling.
 */
package app.guest.ui

import android.content.Intent
import app.listener3.TaskRunnable
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import cn.nornefen.yunsung.entity.SupplierEntity
import org.json.JSONObject
import org.xutils.common.Callback
import java.io.Serializable

/**
 * Parses the shop query response. If exactly one shop is found it is returned
 * as the activity result; if there are several, they are handed on to the UI thread.
 */
class GuestComAddShopCallback(private val activity: ActivityGuestComAdd) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(e: Callback.CancelledException?) {}
    override fun onError(t: Throwable?, b: Boolean) {
        ToastUtils.showToast(activity.context, 2, "查询客户店铺失败")
    }
    override fun onFinished() {}
    override fun onSuccess(j: JSONObject) {
        val success = j.getBoolean("success")
        if (success) {
            val jArray = j.getJSONArray("data")
            val supplierEntityList = ArrayList<SupplierEntity>()
            for (index in 0 until jArray.length()) {
                val supplierEntity = SupplierEntity()
                supplierEntity.setJsFile(jArray.getJSONObject(index))
                // Swaps the fields so that id holds the customer and shop holds the record's own
                // id; for example, a record with id 7 and customer 3 ends with id 3 and shop 7.
                val t = supplierEntity.id
                supplierEntity.id = supplierEntity.customer
                supplierEntity.shop = t
                supplierEntityList.add(supplierEntity)
            }
            if (supplierEntityList.size == 0) {
                ToastUtils.showToast(activity.context, 2, "还没有新增店铺哦~")
            } else if (supplierEntityList.size == 1) {
                activity.setResult(1, Intent().putExtra("data", supplierEntityList[0] as Serializable))
            } else {
                activity.runOnUiThread(TaskRunnable(15, activity, supplierEntityList))
                return
            }
            activity.onBackPressed()
        } else if (!success) {
            activity.handleLoginError(j.getString("msg"))
        }
    }
}
