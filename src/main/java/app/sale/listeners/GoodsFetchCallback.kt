/*
 * Handles the reply to a goods detail request for the sale selection screen. A successful reply is
 * parsed into a GoodsEntity whose items are prepared. The colour and size popup is built on the
 * activity the first time and reused later, then filled and shown at the bottom of the main
 * layout. A failed reply goes to handleLoginError, and onFinished closes the loading dialog
 * whatever the outcome.
 */
package app.sale.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.sale.ActivitySaleSelectGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

class GoodsFetchCallback(
    val activity: ActivitySaleSelectGoods
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject?) {
        if (result!!.getBoolean("success")) {
            val goodsEntity =
                AppState.gson.fromJson(result.getString("data"), GoodsEntity::class.java) as GoodsEntity
            goodsEntity.retailprice = goodsEntity.price
            goodsEntity.item!!.forEach {
                // Spaces are removed before parsing, so a cnum of 1 2 becomes 12; other non-digits
                // throw.
                it.num = it.cnum!!.replace(" ", "").toInt()
                it.price = goodsEntity.price
                // Each promotion is tagged with the goods id.
                it.prom!!.forEach { p -> p.cinfo = goodsEntity.id }
            }
            val colorSizes = goodsEntity.item!!
            val presenter = activity.presenter
            // A null presenter means the popup has never been built; afterwards the stored views
            // and adapter are reused.
            if (presenter == null) {
                val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_rv_bt, null)

                view.findViewById<View>(R.id.pop_rv_cancel)
                    .setOnClickListener(SaleSelectGoodsClick(activity, 3))
                activity.sureView = view.findViewById(R.id.pop_rv_sure)
                activity.recyclerView = view.findViewById(R.id.pop_rv_rv)
                activity.recyclerView!!.layoutManager =
                    LinearLayoutManager(activity.context, RecyclerView.VERTICAL, false)

                activity.presenter = CustomPopupWindow(activity.context, view)
                    .also { it.setOnDismissListener(ActivityDismissDispatcher(activity, 14)) }
                activity.colorSizeAdapter = InStoreAdapter3(
                    activity,
                    GoodsSelectCallback(activity)
                )
                activity.recyclerView!!.adapter = activity.colorSizeAdapter
            }

            activity.sureView!!.setOnClickListener(SaleSelectGoodsClick(activity, 4))
            // The confirm listener is re-attached and the button disabled on every showing, so
            // each popup starts with confirm off.
            activity.sureView!!.isEnabled = false

            activity.colorSizeAdapter!!.goods = goodsEntity
            activity.colorSizeAdapter!!.colorSizes = colorSizes
            activity.colorSizeAdapter!!.notifyDataSetChanged()

            // Dims the activity to half alpha before the popup appears.
            WindowUtil.showBackgroundAlpha(activity, 0.5f)
            activity.presenter!!.showAtLocation(
                activity.findCachedViewById(cn.nornefen.yunsung.R.id.main) as LinearLayout,
                Gravity.BOTTOM,
                0,
                0
            )
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    /**
     * Cancellation shows nothing; onFinished still closes the loading dialog.
     */
    override fun onCancelled(c: Callback.CancelledException?) {}

    override fun onError(t: Throwable?, isOnCallback: Boolean) {
        // Every error, whatever its cause, shows the same network error toast.
        ToastUtils.showToast(
            activity.context,
            2,
            activity.context.getString(R.string.netWrong)
        )
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
