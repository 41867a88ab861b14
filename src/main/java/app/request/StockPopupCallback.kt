/*
 * Handles the reply carrying colour/size stock for one store and shows it in a bottom popup. Only
 * the stock list of the parsed TempStock is used. The popup, its RecyclerView and title view are
 * built once and kept on the activity as sizePopup, stockRecycler and headerText. Each reply then
 * creates a fresh ColorAdapter bound to a StoreItemClickListener for this store, sets the title
 * and list, and shows the popup. Errors reveal the network-error view, and the loading dialog is
 * dismissed when the request ends.
 */
package app.request

import color.ColorAdapter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempStock
import org.json.JSONObject
import org.xutils.common.Callback
import app.widget.CustomPopupWindow
import app.util.AppState
import unnamed.CommonUtils

class StockPopupCallback(
    private val activity: ActivityGoodsDetails,
    private val store: StoreEntity
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(json: JSONObject) {
        val b = json.getBoolean("success")
        if (b) {
            val stock: TempStock = AppState.gson.fromJson(
                json.getString("data"),
                TempStock::class.java
            ) as TempStock
            val cs: ArrayList<ColorSize>? = stock.stock

            //如果对象为空
            if (activity.sizePopup == null) {
                // Runs only on the first reply, so the layout manager, dismiss listener and size
                // are set once and reused by later replies.
                val v = LayoutInflater.from(activity.context).inflate(R.layout.pop_recycleclose, null)
                v.findViewById<View>(R.id.pop_recycle_close).setOnClickListener(
                    DetailsClickListener(activity, 4)
                )
                activity.sizePopup = CustomPopupWindow(activity.context, v)
                activity.stockRecycler = v.findViewById(R.id.pop_recycle)
                activity.stockRecycler!!.layoutManager = LinearLayoutManager(activity.context, RecyclerView.VERTICAL, false)
                activity.sizePopup!!.setOnDismissListener(ActionClickListener())

                // The height is three-fifths of the screen, for example 1152px on a 1920px screen.
                // Unlike the store popup, no 45dp is subtracted.
                val lp = LinearLayout.LayoutParams(
                    activity.displayMetrics.widthPixels,
                    activity.displayMetrics.heightPixels * 3 / 5
                )
                v.findViewById<View>(R.id.pop_view).layoutParams = lp
                activity.headerText = v.findViewById(R.id.pop_recycle_tv)
            }

            // A new listener and adapter are made on each reply so item clicks refer to this
            // call's store rather than one from an earlier popup.
            val clickListener = StoreItemClickListener(activity, store)
            activity.stockAdapter = ColorAdapter(activity, clickListener)
            activity.stockRecycler!!.adapter = activity.stockAdapter
            // The title is the goods commcode followed by the store name.
            CommonUtils.formatToText(
                arrayOf<Any?>(activity.goods!!.commcode, store.stname), 2,
                "%s  %s", "format(format, *args)", activity.headerText!!
            )
            // The stock list is asserted non-null, so a reply without one fails before the popup
            // is shown.
            activity.stockAdapter!!.colorSizes = cs!!
            activity.stockAdapter!!.notifyDataSetChanged()
            activity.sizePopup!!.showAtLocation(activity.findViewById<LinearLayout>(YunsungR.id.main),
                Gravity.BOTTOM, 0, 0)
        } else {
            activity.handleLoginError(json.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        // A network error reveals the error view on the details screen, and the popup is not
        // shown.
        activity.findViewById<RelativeLayout>(YunsungR.id.itemNetWrong_view).visibility = View.VISIBLE
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
