/*
 * Loads the VIP list for the guest edit screen and shows it in a popup at the bottom. On success
 * the JSON is mapped to TempVip with the shared Gson and its data is stored in activity.vips, with
 * a missing list becoming an empty one. The popup, its RecyclerView and its dismiss listener are
 * built once and reused, while a new VipSelectAdapter is attached on every success. Failures go to
 * handleLoginError or to a network toast, and onFinished dismisses the loading dialog.
 */
package app.guest.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as LayoutR
import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit
import cn.nornefen.yunsung.entity.TempVip
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil

class GuestVipListCallback(
    private val activity: ActivityWholeGuestEdit
) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException?) {}
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }

    override fun onSuccess(result: JSONObject) {
        val success = result.getBoolean("success")
        if (success) {
            // Gson re-parses the whole response from its string form, success flag included.
            val tempStr = AppState.gson.fromJson(result.toString(), TempVip::class.java) as TempVip
            val data = tempStr.data
            if (data == null) activity.vips = ArrayList()
            else activity.vips = data
            // This block runs only on the first success; later calls reuse activity.list and
            // popupWindow, which stay set once created.
            if (activity.popupWindow == null) {
                val popView = LayoutInflater.from(activity.context).inflate(R.layout.pop_recycle, null)
                activity.list = popView.findViewById(R.id.pop_recycle)
                activity.popupWindow = CustomPopupWindow(activity.context, popView)
                activity.list!!.layoutManager = LinearLayoutManager(activity.context, LinearLayoutManager.VERTICAL, false)
                activity.popupWindow!!.setOnDismissListener(ActivityDismissDispatcher(activity, 20))
            }
            activity.adapter = VipSelectAdapter(activity.context, SupportmanSelectListener(activity))
            activity.adapter!!.list = activity.vips!!
            activity.list!!.adapter = activity.adapter
            // WindowUtil.setBackgroundAlpha is called with 0.5 before the popup is shown at the
            // bottom of the main layout.
            WindowUtil.setBackgroundAlpha(activity, 0.5f)
            activity.popupWindow!!.showAtLocation(activity.findViewById<LinearLayout>(LayoutR.id.main), Gravity.BOTTOM, 0, 0)
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

}
