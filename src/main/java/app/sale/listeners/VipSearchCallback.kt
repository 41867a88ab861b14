/*
 * Shows the members found by a search as a bottom popup list on the sale screen. The popup and its
 * RecyclerView are created once and kept on the activity as editPopup and sizeRecycler. The
 * adapter is made anew for each reply, with the activity's current member marked as selected.
 * groupIndex and itemIndex go to both the pick callbacks and the dismiss listener, so a choice or
 * a dismissal applies to that goods item.
 */
package app.sale.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.entity.TempVip
import app.widget.CustomPopupWindow
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.WindowUtil

/**
 * 会员搜索回调，弹出会员选择列表
 */
class VipSearchCallback(
    private val activity: ActivitySaleGoods,
    private val groupIndex: Int,
    private val itemIndex: Int
) : Callback.CommonCallback<JSONObject> {

    /**
     * Runs after success, error or cancel; loadingDialog must be set beforehand.
     */
    override fun onFinished() { activity.loadingDialog!!.dismiss() }

    override fun onSuccess(result: JSONObject?) {
        val success = result!!.getBoolean("success")
        if (success) {
            // The whole reply is parsed into TempVip, and data!! throws when the member list is
            // absent.
            val mv = AppState.gson.fromJson(result.toString(), TempVip::class.java) as TempVip
            val vipNow = mv.data!!

            if (activity.editPopup == null) {
                val contentView = LayoutInflater.from(activity.getContextSafe()).inflate(R.layout.pop_recycle, null)
                activity.editPopup = CustomPopupWindow(activity.getContextSafe(), contentView)
                activity.sizeRecycler = contentView.findViewById(R.id.pop_recycle)
                activity.sizeRecycler!!.setLayoutManager(LinearLayoutManager(activity.getContextSafe(), RecyclerView.VERTICAL, false))
                activity.editPopup!!.setOnDismissListener(ActivityDismissDispatcher(activity, 13))
            }
            // This replaces the dismiss listener set at creation on every reply, so the group and
            // item indices of the latest search are the ones used.
            activity.editPopup!!.setOnDismissListener(PopupDismissListener(activity, groupIndex, itemIndex, 0))
            activity.tempAdapter = VipListAdapter2(activity.getContextSafe(), SaleGoodsGuideCallbacks(activity, groupIndex, itemIndex))
            activity.sizeRecycler!!.setAdapter(activity.tempAdapter)
            activity.tempAdapter!!.list = vipNow
            // The activity's current vip is passed as selected so the list can mark it.
            activity.tempAdapter!!.selected = activity.vip
            activity.tempAdapter!!.notifyDataSetChanged()
            WindowUtil.setWindowAlpha(activity, 0.5f)
            activity.editPopup!!.showAtLocation(activity.findCachedViewById(cn.nornefen.yunsung.R.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    /**
     * Errors show nothing; only onFinished closes the loading dialog.
     */
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {}
}
