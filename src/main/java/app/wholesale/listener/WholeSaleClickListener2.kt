/*
 * Handles the clicks of the wholesale billing screen, with actionId choosing the action: opening
 * the keyboard or picture picker, a price-mode popup, saving the bill directly, passing it to the
 * payment screen, adding goods, clearing the supplier, showing the vip list and closing popups.
 * Every action reads or writes fields of the shared ActivityWholeSaleReBuild, so the activity must
 * have set them before the click; the many !! throw if an adapter, popup or user is missing. The
 * popup built for action 2 routes its buttons back to actions 10 and 11 here and to action 9 of
 * WholeSaleClickListener.
 */
package app.wholesale.listener

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import app.wholesale.GoodsCache
import org.json.JSONObject
import org.xutils.x
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import app.widget.CustomPopupWindow
import app.util.AppState
import app.util.WindowUtil

class WholeSaleClickListener2(
    private val activity: ActivityWholeSaleReBuild,
    private val actionId: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                AppHelpers.showSoftInput(
                    activity.findCachedView(id.item_search_et) as EditText, activity.context
                )
            }
            // The picked result returns to the activity under request code 499, and the bottom
            // slide-in animation replaces the default transition.
            1 -> {
                activity.startActivityForResult(Intent(
                    activity.context, ActivityWholePictureSelect::class.java
                ), 499)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                // The popup is inflated and wired only on first use and then kept in
                // activity.extraPopup, so later clicks show the same instance again.
                if (activity.extraPopup == null) {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_sex, null)
                    activity.extraPopup = CustomPopupWindow(activity.context, view).apply {
                        // However the popup closes, WholeSaleDismissListener runs and undoes the
                        // 0.5 dimming applied below.
                        setOnDismissListener(WholeSaleDismissListener(activity, 1))
                    }
                    (view.findViewById(R.id.pop_sex_female) as TextView).text = "铭牌价*折扣"
                    (view.findViewById(R.id.pop_sex_male) as TextView).text = "批发价"
                    (view.findViewById(R.id.pop_sex_all) as TextView).run {
                        text = "取消"
                        setOnClickListener(WholeSaleClickListener2(activity, 10))
                    }
                    (view.findViewById(R.id.pop_sex_female) as TextView).run {
                        setOnClickListener(WholeSaleClickListener(activity, 9))
                    }
                    (view.findViewById(R.id.pop_sex_male) as TextView).run {
                        setOnClickListener(WholeSaleClickListener2(activity, 11))
                    }
                }
                // Dims the window behind the popup; Gravity.BOTTOM with zero offsets pins the
                // popup to the bottom of the main layout.
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.extraPopup!!.showAtLocation(
                    activity.findCachedView(id.main) as LinearLayout, Gravity.BOTTOM, 0, 0
                )
            }
            3 -> {
                // Reuses the wholeno of inStore whenever inStore is non-null, otherwise generates
                // a new number; action 4 also checks bstatus.
                activity.currentText = activity.inStore.let {
                    if (it != null) it.wholeno else activity.generateBillNo()
                }
                val sbGoods = StringBuffer()
                // cc counts only lines actually written, so their indexes stay contiguous when
                // zero-quantity items are skipped.
                var cc = 0
                activity.goodsAdapter!!.run {
                    for (spu in groups) for (sku in AdapterUtils.getItemIterator(spu)) {
                        // Items with quantity 0 are left out; negative quantities are still sent.
                        if (sku.num != 0) {
                            // Each line is citem,num,tempPrice,type,index plus '@'; two items give
                            // "A,2,10.0,2,0@B,1,5.0,2,1@", whose trailing '@' is cut when sent as
                            // item. With no nonzero items the string stays empty.
                            val one = String.format(
                                "%s,%s,%s,%s,%d@",
                                sku.citem, sku.num, sku.tempPrice, sku.type, cc
                            )
                            sbGoods.append(one)
                            cc++
                        }
                    }
                }
                // Each party block is a JSON string. Customer fields fall back to empty strings
                // when the adapter has no supplier, while currentUser, outerVip and salerVip must
                // be non-null.
                val params = RequestParams(AppState.wholenewNewBillUrl).apply {
                    addBodyParameter("bill", activity.currentText)
                    addBodyParameter("com", AppState.currentUser!!.company.toString())
                    addParameter("bs", "1")
                    addBodyParameter("st", JSONObject().apply {
                        put("id", AppState.currentUser!!.store.toString())
                        put("stname", AppState.currentUser!!.stname)
                    }.toString())
                    addBodyParameter("cus", JSONObject().apply {
                        put("id", if (activity.goodsAdapter!!.supplier == null) "" else
                            activity.goodsAdapter!!.supplier!!.id.toString())
                        put("crehis", if (activity.goodsAdapter!!.supplier == null) "" else
                            activity.goodsAdapter!!.supplier!!.wbalance)
                        put("cusname", if (activity.goodsAdapter!!.supplier == null) "" else
                            activity.goodsAdapter!!.supplier!!.cusname)
                    }.toString())
                    addBodyParameter("cusst", JSONObject().apply {
                        put("id", if (activity.goodsAdapter!!.supplier == null) "" else
                            activity.goodsAdapter!!.supplier!!.shop.toString())
                        put("shopname", if (activity.goodsAdapter!!.supplier == null) "" else
                            activity.goodsAdapter!!.supplier!!.shopname.toString())
                    }.toString())
                    addBodyParameter("act", JSONObject().apply {
                        put("id", AppState.currentUser!!.id.toString())
                        put("account", AppState.currentUser!!.account.toString())
                        put("opname", AppState.currentUser!!.nickname.toString())
                    }.toString())
                    addBodyParameter("dm", JSONObject().apply {
                        put("id", activity.outerVip!!.id.toString())
                        put("account", activity.outerVip!!.account.toString())
                        put("conname", activity.outerVip!!.nickname.toString())
                    }.toString())
                    addBodyParameter("gd", JSONObject().apply {
                        put("id", activity.salerVip!!.id.toString())
                        put("account", activity.salerVip!!.account.toString())
                        put("gdname", activity.salerVip!!.nickname.toString())
                    }.toString())
                    // The whole realMoney is recorded as both money and credit, with every other
                    // payment channel at 0.00.
                    addParameter("pay", JSONObject().apply {
                        put("money", activity.saleState.realMoney)
                        put("pay", "0.00")
                        put("cash", "0.00")
                        put("bcard", "0.00")
                        put("wechat", "0.00")
                        put("alipay", "0.00")
                        put("bargain", "0.00")
                        put("credit", activity.saleState.realMoney)
                    }.toString())
                    addBodyParameter("sts", "1")
                    addBodyParameter("frmk", "")
                    // drop the trailing '@' separator
                    addBodyParameter(
                        "item",
                        sbGoods.toString().dropLast(1)
                    )
                }
                // The loading dialog appears before the asynchronous post, whose response goes to
                // WholeSaleSaveCallback for this activity.
                activity.showLoadingDialog()
                x.http().post(params, WholeSaleSaveCallback(activity))
            }
            4 -> {
                // Unlike action 3, an existing bill number is kept only when inStore has bstatus
                // 1; a null inStore or another status, e.g. 0, gets a new number.
                activity.currentText = if (activity.inStore?.bstatus == 1) activity.inStore!!.wholeno
                else activity.generateBillNo()
                activity.startActivityForResult(Intent(
                    activity.context, ActivityWholeMoney::class.java
                ).apply {
                    putExtra("type", 1)
                    putExtra("old", activity.inStore)
                    putExtra("sp", activity.supplier)
                    putExtra("saler", activity.outerVip)
                    putExtra("guider", activity.salerVip)
                    // The goods groups travel through the static GoodsCache.goodsList rather than
                    // as an intent extra.
                    activity.goodsAdapter!!.groups.run { GoodsCache.goodsList = this}
                    putExtra("state", activity.saleState)
                    putExtra("billNo", activity.currentText)
                    // rp is 2 in wholesale price mode and 1 otherwise.
                    putExtra("rp", if (activity.wholesaleMode) 2 else 1)
                    putExtra("sts", activity.mode)
                }, 503)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            5 -> {
                // Posts message 3 to connectHandler with a 400 ms delay, then opens the add-goods
                // screen with the current search text as "no" and request code 111.
                activity.connectHandler.sendEmptyMessageDelayed(3, 400)
                activity.startActivityForResult(Intent(
                    activity.context, ActivityAddGoods::class.java
                ).apply {
                    putExtra("no", (activity.findCachedView(id.item_search_et) as EditText).text.toString())
                    putExtra("isBack", true)
                }, 111)
            }
            6 -> {
                // Only activity.supplier is cleared; the adapter's supplier, which action 3 reads,
                // is not changed here.
                activity.supplier = null
                activity.refreshCustomerView()
            }
            7 -> {
                // While vipList is still null, it is loaded instead of the popup being shown.
                if (activity.vipList == null)
                    activity.loadVipList(1)
                else activity.showVipPopup(1)
            }
            8 -> {
                activity.showSeasonPopup(0, 0, true)
            }
            9 -> {
                activity.seasonPopup!!.dismiss()
            }
            // Cancel button of the extra popup; its dismiss listener restores the background
            // alpha.
            10 -> {
                activity.extraPopup!!.dismiss()
            }
            else -> {
                // Reached by action 11 from the popup's second price button: the flag and label
                // are set before prices are reapplied and totals recalculated with -1.
                activity.extraPopup!!.dismiss()
                activity.wholesaleMode = true
                (activity.findCachedView(id.fragmentWhole_typeTv) as TextView).text = "按批发价>>"
                activity.applyPriceMode()
                activity.recalculateTotals(-1)
            }
        }
    }

}
