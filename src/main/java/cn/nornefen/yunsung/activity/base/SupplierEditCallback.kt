/*
 * Handles the server reply after saving a supplier. On success it toasts the message and closes
 * the screen. When no existing entity was being edited, the reply's "data" JSON is parsed with
 * Gson into a SupplierEntity and returned to the caller. A failed reply goes to the login-error
 * handler, network errors show a generic toast, and onFinished dismisses the loading dialog.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.SupplierEntity
import org.json.JSONObject
import org.xutils.common.Callback

class SupplierEditCallback(private val supplierEdit: ActivitySupplierEdit) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(data: JSONObject?) {
        if (data!!.getBoolean("success")) {
            ToastUtils.showResultToast(supplierEdit.context, 10, 1, data.getString("msg"))
            // A null entity marks the add case, matching the add URL chosen in
            // SupplierEditClickListener2.
            if (supplierEdit.entity == null) {
                val entity = AppState.gson.fromJson(data.getString("data"), SupplierEntity::class.java) as SupplierEntity
                val intent2 = Intent()
                intent2.putExtra("data", entity)
                // The result is set with code 2 before onBackPressed, so the caller gets the new
                // supplier when this screen closes.
                supplierEdit.setResult(2, intent2)
            }
            supplierEdit.onBackPressed()
        } else {
            supplierEdit.handleLoginError(data.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(supplierEdit.context, 2, supplierEdit.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        supplierEdit.dismissLoadingDialog()
    }
}
