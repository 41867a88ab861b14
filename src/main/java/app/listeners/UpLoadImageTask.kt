package app.listeners

import app.util.ToastUtils
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * Reply to the delete of the source order after its lines were copied into FragmentYcWhole's bill
 * (OrderInfoCallback): a failure is told to the user; the copied lines stay in the bill either way.
 */
class UpLoadImageTask(private val fragment: FragmentYcWhole) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject?) {
        if (result != null && result.optInt("code") != 200) {
            ToastUtils.showToast(fragment.context, 2, result.optString("msg", "原订单删除失败"))
        }
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(fragment.context, 2, "原订单删除失败")
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onFinished() {}
}
