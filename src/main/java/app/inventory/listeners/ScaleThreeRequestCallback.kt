/*
 * Handles the server reply to a goods lookup for a code on AtyInventoryScaleThree. No matches
 * shows a toast, one match goes to addGoodsRequest by its id, and several matches fill a bottom
 * popup list to choose from. requestCode controls the side effects: for 374 an unmatched code is
 * still added to AppState.goodsList, and for 374 and 376 a castFinish broadcast is sent on
 * failure. The popup and its views are created once and stored on the activity, while the adapter
 * and the confirm listener are replaced on every reply with several matches.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.entity.GoodsEntity
import app.callback.DispatchClickListener
import adapterlist.GoodsImageAdapter
import java.util.ArrayList
import org.json.JSONObject
import org.xutils.common.Callback

class ScaleThreeRequestCallback(
        val requestCode: Int, val activity: AtyInventoryScaleThree, val code: String
) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(success: JSONObject?) {
        // success!! throws on a null reply. The reply's success flag decides between the result
        // path and handleLoginError.
        if (success!!.getBoolean("success")) {
            val data = success.getJSONArray("data")
            if (data.length() <= 0) {
                ToastUtils.showToast(activity.context, 2, "商品部存在或者不在范围")
                // Only for 374 is the code kept anyway, as an unselected GoodsEntity whose
                // commname is the code, followed by a MyQrCodeInventory broadcast.
                if (requestCode == 374) {
                    AppState.goodsList.add(GoodsEntity().apply {
                        commname = code
                        isSelect = false
                    })
                    activity.sendBroadcast(Intent("MyQrCodeInventory"))
                }
            } else {
                when {
                    data.length() <= 0 -> ToastUtils.showToast(activity.context, 2, "未找到相关商品")
                    data.length() == 1 -> {
                        // The entity carries only the id, and the raw code is passed on only when
                        // requestCode is 374.
                        activity.addGoodsRequest(GoodsEntity().apply {
                            id = data.getJSONObject(0).getInt("id")
                        }, requestCode, 0, if (requestCode == 374) code else null, "")
                    }
                    else -> {
                        if (requestCode == 374) {
                            activity.sendBroadcast(Intent("castFinish"))
                        }
                        val goodsEntity = ArrayList<GoodsEntity>()
                        for (i in 0 until data.length()) {
                            goodsEntity.add(GoodsEntity().apply {
                                id = data.getJSONObject(i).getInt("id")
                                commcode = data.getJSONObject(i).getString("commcode")
                            })
                        }
                        // The popup is built once. Its title and list views are kept on the
                        // activity so later replies can reuse them.
                        if (activity.bottomDialog == null) {
                            val view = LayoutInflater.from(activity.context)
                                    .inflate(R.layout.pop_rv_bt, null)
                            activity.bottomDialog = CustomPopupWindow(activity.context, view)
                            activity.titleView = view.findViewById<View>(R.id.pop_rv_sure) as TextView
                            activity.recyclerView = view.findViewById<View>(R.id.pop_rv_rv) as RecyclerView
                            activity.recyclerView!!.layoutManager = LinearLayoutManager(activity.context, RecyclerView.VERTICAL,
                                    false)
                            view.findViewById<TextView>(R.id.pop_rv_cancel)
                                    .setOnClickListener(ScaleThreeClickListener(activity, 7))
                            activity.bottomDialog!!.setOnDismissListener(ActivityDismissDispatcher(activity, 8))
                            (view.findViewById<View>(R.id.pop_rv_title) as TextView).apply {
                                text = "商品列表"
                                visibility = View.VISIBLE
                            }
                        }
                        // A new adapter and a new confirm listener are set on each reply, so the
                        // list shows this reply's goods and confirming uses this requestCode. The
                        // confirm button starts enabled only if the adapter already reports
                        // checked goods.
                        activity.imageAdapter = GoodsImageAdapter(activity, PopupDismissListener(activity))
                        activity.imageAdapter!!.goods = goodsEntity
                        activity.recyclerView!!.adapter = activity.imageAdapter
                        activity.titleView!!.isEnabled = activity.imageAdapter!!.checkedGoods.size != 0
                        activity.titleView!!.setOnClickListener(DispatchClickListener(requestCode, 18, activity))
                        activity.imageAdapter!!.notifyDataSetChanged()
                        WindowUtil.setBackgroundAlpha(activity, 0.5f)
                        // 80 is Gravity.BOTTOM, so the popup opens at the bottom of the main view
                        // over the dimmed window.
                        activity.bottomDialog!!.showAtLocation(
                                activity.findViewById<android.view.View>(id.main), 80, 0, 0
                        )
                    }
                }
            }
        } else {
            // For 374 and 376, castFinish is broadcast on both failure paths, here and in onError,
            // before the error is reported.
            if (requestCode == 374 || requestCode == 376) {
                activity.sendBroadcast(Intent("castFinish"))
            }
            activity.handleLoginError(success.getString("msg"))
        }
    }

    /**
     * A cancelled request sends no castFinish broadcast and shows nothing.
     */
    override fun onCancelled(cex: Callback.CancelledException?) {

    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        if (requestCode == 374 || requestCode == 376) {
            activity.sendBroadcast(Intent("castFinish"))
        }
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {

    }

}
