/*
 * Handles the JSON reply to a goods lookup made from AtyInventoryScaleTwo and turns it into UI. An
 * empty result shows a warning toast and, for request code 374, also adds the searched code as an
 * unselected entry to the shared AppState.goodsList and broadcasts "MyQrCodeInventory". A single
 * row goes straight to AtyInventoryScaleTwo.addGoodsItem. Several rows fill a popup list whose
 * window, confirm view and recycler are created once and kept on the activity. For codes 374 and
 * 376, the error paths and the several-row path broadcast "castFinish".
 */
package app.inventory.listeners

import adapterlist.GoodsImageAdapter
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ClickHandler
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.entity.GoodsEntity
import org.json.JSONObject
import org.xutils.common.Callback

/**
 * requestCode decides what follows each outcome, and commCode is the code that was searched,
 * reused as a placeholder entry or passed on to addGoodsItem.
 */
class InventoryScaleQueryCallback(
        private val requestCode: Int,
        private val activity: AtyInventoryScaleTwo,
        private val commCode: String
) : Callback.CommonCallback<JSONObject> {

    override fun onSuccess(result: JSONObject) {
        when {
            // org.json getBoolean throws when "success" is absent, so a reply without that key
            // never reaches either branch.
            result.getBoolean("success") -> {
                val jsonArray = result.getJSONArray("data")
                if (jsonArray.length() <= 0) {
                    ToastUtils.showToast(activity.context, 2, "商品部存在或者不在范围")
                    // Only request 374 keeps the unmatched code; other codes stop at the toast.
                    if (requestCode == 374) {
                        val goodsEntity = GoodsEntity()
                        goodsEntity.commcode = commCode
                        goodsEntity.isSelect = false
                        AppState.goodsList.add(goodsEntity)
                        activity.sendBroadcast(Intent("MyQrCodeInventory"))
                    }
                } else {
                    if (jsonArray.length() <= 0) {
                        ToastUtils.showToast(activity.context, 2, "未找到相关商品")
                    } else {
                        if (jsonArray.length() == 1) {
                            val goodsEntity = GoodsEntity()
                            goodsEntity.id = jsonArray.getJSONObject(0).getInt("id")
                            // The fourth argument is 1 for 374 or 376 and 0 otherwise, and
                            // commCode is passed only for 376, otherwise null; for example 374
                            // passes 1 and null, and 376 passes 1 and the searched code.
                            AtyInventoryScaleTwo.addGoodsItem(
                                    activity, goodsEntity, requestCode,
                                    if (requestCode == 374 || requestCode == 376) 1 else 0,
                                    commCode.takeIf { requestCode == 376 }
                            )
                        } else {
                            // Several matches: let the user pick one from a popup list
                            if (requestCode == 374 || requestCode == 376) activity.sendBroadcast(Intent("castFinish"))
                            // Each row contributes only its id and commcode; a row missing either
                            // key makes getInt or getString throw.
                            val list = ArrayList<GoodsEntity>()
                            for (i in 0 until jsonArray.length()) {
                                val goodsEntity = GoodsEntity()
                                goodsEntity.id = jsonArray.getJSONObject(i).getInt("id")
                                goodsEntity.commcode = jsonArray.getJSONObject(i).getString("commcode")
                                list.add(goodsEntity)
                            }

                            // The popup views are built only on the first several-row result and
                            // stored on the activity, so later results reuse the same window,
                            // title view and recycler.
                            if (activity.helper == null) {
                                val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_rv_bt, null)
                                activity.helper = CustomPopupWindow(activity.context, view)
                                val mSure = view.findViewById<TextView>(R.id.pop_rv_sure)
                                activity.titleView = mSure
                                val mRv = view.findViewById<RecyclerView>(R.id.pop_rv_rv)
                                activity.recyclerView = mRv
                                activity.recyclerView!!.layoutManager = LinearLayoutManager(activity.context, LinearLayoutManager.VERTICAL, false)
                                val title = view.findViewById<TextView>(R.id.pop_rv_title)
                                title.text = "商品列表"
                                title.visibility = View.VISIBLE
                                view.findViewById<TextView>(R.id.pop_rv_cancel)
                                        .setOnClickListener(ScaleTwoClickHandler(activity, 0))
                                // The dismiss listener is attached only here, once, together with
                                // the window.
                                activity.helper!!.setOnDismissListener(WindowAlphaResetListener(activity, 0x0e))
                            }
                            // A new adapter is created for every reply, because each reply carries
                            // its own list.
                            activity.saveHelper = GoodsImageAdapter(activity, ScaleTwoListener(activity))
                            activity.saveHelper!!.goods = list
                            activity.recyclerView!!.adapter = activity.saveHelper
                            // Confirm starts enabled only if the new adapter already reports
                            // checked goods; the click handler is bound again so it uses this
                            // callback's requestCode.
                            activity.titleView!!.isEnabled = activity.saveHelper!!.checkedGoods.size != 0
                            activity.titleView!!.setOnClickListener(ClickHandler(requestCode, 0x10, activity))
                            activity.saveHelper!!.notifyDataSetChanged()
                            // The activity window is dimmed to half alpha before the popup is
                            // shown at the bottom of the main layout.
                            WindowUtil.setWindowAlpha(activity, 0.5f)
                            activity.helper!!.showAtLocation(activity.findCachedViewById(cn.nornefen.yunsung.R.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
                        }
                    }
                }
            }
            !result.getBoolean("success") -> {
                if (requestCode == 374 || requestCode == 376) activity.sendBroadcast(Intent("castFinish"))
                // The server message goes to the activity's login error handling.
                activity.handleLoginError(result.getString("msg"))
            }
        }
    }

    /**
     * A network failure releases the waiting screen for 374 and 376 with the same "castFinish"
     * broadcast, then shows the generic network error string.
     */
    override fun onError(e: Throwable, b: Boolean) {
        if (requestCode == 374 || requestCode == 376) activity.sendBroadcast(Intent("castFinish"))
        ToastUtils.showToast(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    /**
     * Cancellation and completion need no handling; all work is done in onSuccess and onError.
     */
    override fun onCancelled(cancelledException: Callback.CancelledException) = Unit

    override fun onFinished() = Unit
}
