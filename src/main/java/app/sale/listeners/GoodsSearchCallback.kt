/*
 * Handles the JSON reply of a goods search on the sale screen. onSuccess turns each entry of
 * "data" into a GoodsEntity, then acts on the count: it shows a toast when nothing matched, adds a
 * single match straight to the sale through ActivitySaleGoods.addGoodsItem, or fills a bottom
 * popup list so the user picks one of several. The popup, its RecyclerView and its adapter are
 * stored on the activity, so the popup is built once and reused by later searches. onFinished
 * closes the activity's loading dialog, and onError shows the network-error toast.
 */
package app.sale.listeners

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.TempProm
import app.widget.CustomPopupWindow
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil

/**
 * 销售商品搜索回调
 *
 * 解析商品数据后：
 * - 没有结果：提示未搜索到商品
 * - 单个结果：直接添加
 * - 多个结果：弹出选择窗口
 *
 * @param activity 销售Activity
 */
class GoodsSearchCallback(
    private val activity: ActivitySaleGoods
) : Callback.CommonCallback<JSONObject> {

    /**
     * Runs after success, error or cancel, so loadingDialog must already be set on the activity
     * when the request starts, or the !! throws.
     */
    override fun onFinished() {
        activity.loadingDialog!!.dismiss()
    }

    override fun onSuccess(result: JSONObject?) {
        // result!! throws on a null reply; a false "success" goes to handleLoginError with the
        // server's "msg".
        if (result!!.getBoolean("success")) {
            val sizeArr = ArrayList<GoodsEntity>()
            val array = result.getJSONArray("data")
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val size = GoodsEntity()
                size.id = obj.getInt("id")
                size.image = obj.getString("image")
                size.commcode = obj.getString("commcode")
                size.commname = obj.getString("commname")
                size.price = obj.getString("price")
                size.citem = obj.getInt("citem")
                size.colorname = obj.getString("colorname")
                size.sizename = obj.getString("sizename")
                // Stock is read as an int and kept as its decimal string.
                size.stock = obj.getInt("stock").toString()
                size.cnum = obj.getInt("cnum")
                // The promotion data is read by parsing the entry's full JSON again with gson into
                // TempProm, and only its prom is kept.
                val tempProm = AppState.gson.fromJson(obj.toString(), TempProm::class.java) as TempProm
                size.prom = tempProm.prom
                sizeArr.add(size)
            }
            val sizeArrSize = sizeArr.size
            // Example: 0 entries gives the toast, 1 entry is added directly, and 3 entries open
            // the picker listing all 3.
            if (sizeArrSize == 0) {
                ToastUtils.showToast(activity.getContextSafe(), 2, "没有搜索到商品")
            } else if (sizeArrSize == 1) {
                val size = sizeArr[0]
                ActivitySaleGoods.addGoodsItem(activity, size)
            } else {
                // The popup and its vertical RecyclerView are built only on the first multi-match;
                // later searches reuse them along with the dismiss listener set here.
                if (activity.sizePopup == null) {
                    val contentView = LayoutInflater.from(activity.getContextSafe()).inflate(R.layout.pop_recycle, null)
                    activity.sizePopup = CustomPopupWindow(activity.getContextSafe(), contentView)
                    activity.sizeListRecycler = contentView.findViewById<RecyclerView>(R.id.pop_recycle)!!
                    activity.sizeListRecycler!!.layoutManager = LinearLayoutManager(activity.getContextSafe(), RecyclerView.VERTICAL, false)
                    activity.sizePopup!!.setOnDismissListener(WindowAlphaResetListener(activity, 18))
                }
                // A fresh adapter wired to SaleGoodsCallbacks is made for each reply, so the row
                // picked acts on this result's list.
                activity.sizeAdapter = GoodsAdapter(activity, SaleGoodsCallbacks(activity))

                activity.sizeListRecycler!!.setAdapter(activity.sizeAdapter)
                activity.sizeAdapter!!.list = sizeArr
                activity.sizeAdapter!!.notifyDataSetChanged()
                // Dims the window to half alpha, then shows the popup at the bottom of the main
                // layout.
                WindowUtil.setWindowAlpha(activity, 0.5f)
                activity.sizePopup!!.showAtLocation(activity.findCachedViewById(cn.nornefen.yunsung.R.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
            }
        } else {
            activity.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(activity.getContextSafe(), 2, activity.getContextSafe().getString(R.string.netWrong))
    }
}
