/*
 * Loads AtySelectVoucher's voucher list from a JSON reply and shows either the list or the empty
 * view. The activity's firstLoad flag controls how failures appear. Before any successful load, an
 * error reveals itemNetWrong_view; after the first success clears the flag, errors show only a
 * toast. onFinished closes the loading dialog.
 */
package app.vip.listener

import kotlinx.android.synthetic.main.activity_select_group.*
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.vip.AtySelectVoucher
import cn.nornefen.yunsung.entity.TempVoucher
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils

class SelectVoucherCallback(private val activity: AtySelectVoucher) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        if (activity.firstLoad) {
            activity.itemNetWrong_view.visibility = View.VISIBLE
        } else ToastUtils.showMessage(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            if (activity.firstLoad) {
                activity.firstLoad = false
            }
            // The whole reply is parsed as TempVoucher, and a missing data list becomes an empty
            // list, so the adapter always receives a list.
            val voucherLists = AppState.gson.fromJson(result.toString(), TempVoucher::class.java).data ?: java.util.ArrayList()
            activity.adapter!!.items = voucherLists
            activity.adapter!!.notifyDataSetChanged()
            // The empty view appears only when the refreshed adapter holds zero items.
            activity.select_group_emp.visibility = if (activity.adapter!!.itemCount != 0) View.GONE else View.VISIBLE
        } else if (!result.getBoolean("success")) activity.handleLoginError(result.getString("msg"))
    }

}
