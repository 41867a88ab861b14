/*
 * Handles the network reply that loads one goods record for the wholesale goods selection screen
 * and shows its color-size rows in a popup. On success it parses the JSON "data" into a
 * GoodsEntity and fills in each row's quantity, price and promotion link. It builds the popup,
 * list and adapter on the host activity, then rebinds the adapter and shows the popup. A false
 * "success" flag goes to the host's login-error handling, and a network error shows a toast.
 * onFinished dismisses the host's loading dialog whatever the outcome.
 */
package app.wholesale

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeSaleSelectGoods
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

class GoodsLoadCallback(
    val context: ActivityWholeSaleSelectGoods
) : Callback.CommonCallback<JSONObject> {

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        // reads the shared Gson instance; the value is unused
        AppState.gson
        ToastUtils.showToast(
            context.getContext(), 2,
            context.getContext().getString(R.string.netWrong)
        )
    }

    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            // The "data" field holds a JSON string that Gson maps to GoodsEntity. If the key is
            // missing, getString throws a JSONException, and nothing here catches it.
            val goodsEntity = AppState.gson.fromJson(result.getString("data"), GoodsEntity::class.java) as GoodsEntity
            val colorSizes: ArrayList<ColorSize> = goodsEntity.item!!
            for (colorSize in colorSizes) {
                // cnum is text that may contain spaces, so they are stripped before toInt; "1 2"
                // becomes 12. A null cnum or non-numeric text throws.
                colorSize.num = colorSize.cnum!!.replace(" ", "").toInt()
                // Each row takes the goods-level price, and each of its promotion entries is
                // tagged with the goods id.
                colorSize.price = goodsEntity.price
                for (prom in colorSize.prom!!) {
                    prom.cinfo = goodsEntity.id
                }
            }
            val list = goodsEntity.item!!
            // The popup, its buttons, the list and the adapter are built only when selectDialog is
            // still null. Later loads reuse them and only rebind the data below.
            if (context.selectDialog == null) {
                val view = LayoutInflater.from(context.getContext()).inflate(R.layout.pop_rv_bt, null).apply {
                    val host = this@GoodsLoadCallback.context
                    findViewById<View>(R.id.pop_rv_cancel).setOnClickListener(
                        BillActionClickListener(host, 3)
                    )
                    // sureButton and goodsList are kept on the host, so the code after this block
                    // can reach them on later loads without inflating again.
                    host.sureButton = findViewById(R.id.pop_rv_sure)
                    host.goodsList = findViewById(R.id.pop_rv_rv)
                    host.goodsList!!.layoutManager = LinearLayoutManager(host.getContext(), 1, false)
                }
                context.selectDialog = CustomPopupWindow(context.getContext(), view)
                context.selectDialog!!.setOnDismissListener(
                    ActivityDismissDispatcher(context, 25)
                )
                context.colorSizeAdapter = InStoreAdapter3(
                    context, WholesaleGoodsSelectHandler(context)
                )
                context.goodsList!!.setAdapter(context.colorSizeAdapter)
            }
            // On every load the sure listener is set again and the button is disabled, so a newly
            // loaded item starts unconfirmed.
            context.sureButton!!.setOnClickListener(BillActionClickListener(context, 4))
            context.sureButton!!.isEnabled = false
            context.colorSizeAdapter!!.goods = goodsEntity
            context.colorSizeAdapter!!.colorSizes = list
            context.colorSizeAdapter!!.notifyDataSetChanged()
            // Dims the activity to half opacity while the popup is showing.
            WindowUtil.setBackgroundAlpha(context, 0.5f)
            context.selectDialog!!.showAtLocation(
                context.findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main), 80, 0, 0
            )
        } else {
            // When the success flag is false, the server's "msg" is passed to the host's
            // login-error handler and no popup is shown.
            context.handleLoginError(result.getString("msg"))
        }
    }

    override fun onFinished() {
        context.dismissLoadingDialog()
    }
}
