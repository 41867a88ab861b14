/*
 * Turns a goods-detail reply into the size and colour picker popup on the retail screen. The
 * parsed goods and each of its items are set up with price, quantity and promotion links. The
 * popup, its list and its adapter are stored on FragmentRetails the first time and reused after
 * that. On each later reply only the confirm listener and the adapter data are replaced before the
 * popup is shown dimmed at the bottom.
 */
package app.wholesale

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import app.adapter2.TypedClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

class RetailsItemCallback(
    private val retailsFragment: FragmentRetails,
    private val type: Int
) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            // The data field is a JSON string, so Gson parses it straight into a GoodsEntity.
            val goods = AppState.gson.fromJson(result.getString("data"), GoodsEntity::class.java) as GoodsEntity
            goods.retailprice = goods.price
            goods.type = type
            val goodsItems = goods.item!!
            for (item in goodsItems) {
                // Spaces are removed before parsing, so " 1 2" becomes 12. Text that still is not
                // a number throws a NumberFormatException.
                item.num = item.cnum!!.replace(" ", "").toInt()
                item.price = goods.price
                val promotions = item.prom!!
                for (item in promotions) {
                    // Each promotion is linked back to its parent goods through the goods id.
                    item.cinfo = goods.id
                }
            }
            val items = goods.item!!
            // The popup is only built while promptDialogHolder is null. Later replies reuse the
            // same views and adapter.
            if (retailsFragment.promptDialogHolder == null) {
                val vw = LayoutInflater.from(retailsFragment.getContext())
                    .inflate(R.layout.pop_rv_bt, null)
                vw.findViewById<View>(R.id.pop_rv_cancel)
                    .setOnClickListener(RetailClickListener(retailsFragment, 5))
                retailsFragment.confirmView = vw.findViewById(R.id.pop_rv_sure)
                retailsFragment.sizeRecycler = vw.findViewById(R.id.pop_rv_rv)
                retailsFragment.sizeRecycler!!.layoutManager = LinearLayoutManager(retailsFragment.context, 1, false)

                retailsFragment.promptDialogHolder = CustomPopupWindow(retailsFragment.context, vw).apply {
                    setOnDismissListener(RetailsDismissListener(retailsFragment, 0))
                }
                retailsFragment.sizeAdapter = InStoreAdapter3(retailsFragment.requireActivity(), GoodsNumberListener(retailsFragment))
                retailsFragment.sizeRecycler!!.adapter = retailsFragment.sizeAdapter
            }
            // The confirm listener is set again on every reply so it carries this request's type.
            // The button starts disabled each time the popup is shown.
            retailsFragment.confirmView!!.setOnClickListener(TypedClickListener(type, 5, retailsFragment))
            retailsFragment.confirmView!!.isEnabled = false
            retailsFragment.sizeAdapter!!.apply {
                this.goods = goods
                this.colorSizes = items
                // The adapter mode follows goods.type, which was set from type above, and 0 is
                // only used when type is null.
                mode = if (goods.type == null) 0 else goods.type!!
                notifyDataSetChanged()
            }
            // The activity is dimmed to half opacity while the popup is open.
            WindowUtil.setBackgroundAlpha(retailsFragment.requireActivity(), 0.5f)
            retailsFragment.promptDialogHolder!!.showAtLocation(
                retailsFragment.requireView().findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main),
                Gravity.BOTTOM, 0, 0
            )
        } else {
            retailsFragment.showServerError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(retailsFragment.context, 2, retailsFragment.requireContext().getString(R.string.netWrong))
    }

    override fun onFinished() {}

    override fun onCancelled(cex: Callback.CancelledException) {}
}
