/*
 * Handles the reply to a code lookup from AtyInventoryScale; requestType (374, 376 or another
 * value) picks the follow-up. An empty result shows a toast, and for 374 it also appends a
 * GoodsEntity holding the code to AppState.goodsList and broadcasts "MyQrCodeInventory". A single
 * match goes straight to scale.addGoodsItem. Several matches fill a bottom popup list. The popup
 * is built once and cached on the activity, while a new GoodsImageAdapter is attached on each
 * reply. When the server reports failure or the network fails, types 374 and 376 broadcast
 * "castFinish" before the error is shown.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapterlist.GoodsImageAdapter
import app.callback.ClickHandler
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback
import app.widget.CustomPopupWindow
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import java.util.ArrayList

class ScaleCodeQueryCallback(private val requestType: Int, private val scale: AtyInventoryScale, private val code: String) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject?) {
        // A null result fails at the !!, and a missing "success" key throws from getBoolean.
        if (result!!.getBoolean("success")) {
            val data = result.getJSONArray("data")
            if (data.length() <= 0) {
                ToastUtils.showToast(scale.context, 2, "商品部存在或者不在范围")
                if (requestType == 374) {
                    AppState.goodsList.add(GoodsEntity().apply {
                        commcode = this@ScaleCodeQueryCallback.code
                        isSelect = false
                    })
                    scale.sendBroadcast(Intent("MyQrCodeInventory"))
                }
            } else if (data.length() <= 0) {
                ToastUtils.showToast(scale.context, 2, "未找到相关商品")
            } else {
                if (data.length() == 1) {
                    val goodsEntity = GoodsEntity()
                    // Only the id is copied from the single match; commcode stays unset on this
                    // entity.
                    data.getJSONObject(0)?.let { jsonObject -> goodsEntity.id = jsonObject.getInt("id") }
                    // The third argument is 1 for types 374 and 376 and 0 otherwise, and the
                    // scanned code is passed only for 376. For example, type 376 calls
                    // addGoodsItem(entity, 376, 1, code), and type 374 calls addGoodsItem(entity,
                    // 374, 1, null).
                    scale.addGoodsItem(
                        goodsEntity,
                        requestType,
                        if (requestType == 374 || requestType == 376) 1 else 0,
                        if (requestType == 376) code else null
                    )
                } else {
                    // Before the picker opens, types 374 and 376 broadcast "castFinish".
                    if (requestType == 374 || requestType == 376)
                        scale.sendBroadcast(Intent("castFinish"))
                    val list: ArrayList<GoodsEntity> = arrayListOf()
                    for (i in 0 until data.length()) {
                        list.add(GoodsEntity().apply {
                            this.id = data.getJSONObject(i).getInt("id")
                            this.commcode = data.getJSONObject(i).getString("commcode")
                        })
                    }
                    // The popup and its views are inflated only on the first multi-match reply.
                    // Later replies reuse the cached totalText and recyclerView, which the code
                    // below reads with !!.
                    if (scale.dataHelper == null) {
                        val inflate = LayoutInflater.from(scale.context).inflate(R.layout.pop_rv_bt, null)
                        scale.dataHelper = CustomPopupWindow(scale.context, inflate).apply {
                            scale.totalText = inflate.findViewById<TextView>(R.id.pop_rv_sure)
                            scale.recyclerView = inflate.findViewById<RecyclerView>(R.id.pop_rv_rv).apply {
                                layoutManager = LinearLayoutManager(scale.context, RecyclerView.VERTICAL, false)
                            }
                            inflate.findViewById<TextView>(R.id.pop_rv_cancel).setOnClickListener(ScaleDialogClickListener(scale, 0))
                            // Dismissing the popup calls WindowAlphaResetListener with code 10.
                            setOnDismissListener(WindowAlphaResetListener(scale, 10))
                            inflate.findViewById<TextView>(R.id.pop_rv_title).apply {
                                text = "商品列表"
                                visibility = View.VISIBLE
                            }
                        }
                    }
                    // Each reply replaces saveHelper with a fresh adapter over the new list, so
                    // choices from an earlier popup are not carried over.
                    scale.saveHelper = GoodsImageAdapter(scale, ScaleActivityCallback(scale)).apply {
                        goods = list
                        scale.recyclerView!!.adapter = this
                        // The confirm button is enabled only while checkedGoods is non-empty. Its
                        // click goes to ClickHandler with the request type and code 15.
                        scale.totalText!!.isEnabled = checkedGoods.size != 0
                        scale.totalText!!.setOnClickListener(ClickHandler(requestType, 15, scale))
                        notifyDataSetChanged()
                    }
                    // The window is dimmed to 0.5 alpha while the popup is shown at the bottom of
                    // the main layout.
                    WindowUtil.setWindowAlpha(scale, 0.5f)
                    scale.dataHelper!!.showAtLocation(scale.findViewById<LinearLayout>(id.main), Gravity.BOTTOM, 0, 0)
                }
            }
        } else if (!result.getBoolean("success")) {
            if (requestType == 374 || requestType == 376)
                scale.sendBroadcast(Intent("castFinish"))
            // The server's "msg" text is passed to handleLoginError.
            scale.handleLoginError(result.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}
    /**
     * On a network error, types 374 and 376 also broadcast "castFinish", so the same finish signal
     * follows every error path.
     */
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        if (requestType == 374 || requestType == 376)
            scale.sendBroadcast(Intent("castFinish"))
        AppState.gson
        ToastUtils.showToast(scale.context, 2, "${scale.context.getString(R.string.netWrong)}")
    }

    override fun onFinished() {}
}
