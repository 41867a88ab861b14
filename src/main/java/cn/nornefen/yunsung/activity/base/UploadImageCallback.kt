/*
 * Handles the reply to a goods image upload. onError shows a network toast and onFinished
 * dismisses the loading dialog in every case. On success, the data field is parsed into a
 * GoodsEntity, stored as selectedGoods, displayed, and the confirm button is refreshed; a false
 * flag passes msg to handleLoginError.
 */
package cn.nornefen.yunsung.activity.base

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class UploadImageCallback(
    val activity: ActivityUpLoadImage
) : Callback.CommonCallback<JSONObject> {
    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        val isSuccess = result.getBoolean("success")
        if (isSuccess) {
            activity.selectedGoods = AppState.gson.fromJson(
                result.getString("data"),
                GoodsEntity::class.java
            ) as GoodsEntity

            // showGoods gets the value just stored, and updateSureButton runs after it so the
            // button state follows the new goods.
            activity.showGoods(activity.selectedGoods!!)
            activity.updateSureButton()
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }
}
