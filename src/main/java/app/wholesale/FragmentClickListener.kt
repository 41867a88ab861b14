/*
 * Routes clicks on the wholesale fragment by an action code fixed at construction, reading and
 * changing the fragment's fields directly. Codes 0, 1, 4 and 6 start other screens for results
 * 111, 499, 503 and 506. Code 2 builds the price-mode panel once and shows it, 3 builds an item
 * string and posts a new bill, and 5 clears the supplier. Code 7 shows or first loads the vip
 * list, 8 and 9 dismiss the right and left panels, and any other code switches on retailMode.
 */
package app.wholesale

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.request.GoodsUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWhSelectGuest
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholePictureSelect
import cn.nornefen.yunsung.entity.ColorSize
import org.json.JSONObject
import org.xutils.http.RequestParams
import org.xutils.x
import app.widget.CustomPopupWindow
import app.util.AppState
import app.util.WindowUtil
import unnamed.CommonUtils

class FragmentClickListener(
    private val fragment: WholesaleFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val intent = Intent(fragment.context, ActivityAddGoods::class.java)
                // Passes the current search text as "no" and sets isBack, so the add-goods screen
                // opens for a result that returns under request code 111.
                intent.putExtra(
                    "no",
                    fragment.requireView().findViewById<EditText>(cn.nornefen.yunsung.R.id.item_search_et).text.toString()
                )
                intent.putExtra("isBack", true)
                fragment.startActivityForResult(intent, 111)
            }
            1 -> {
                fragment.startActivityForResult(
                    Intent(fragment.context, ActivityWholePictureSelect::class.java),
                    499
                )
                // fragment.activity is forced non-null, so this click throws if the fragment is
                // detached.
                fragment.activity!!.overridePendingTransition(
                    R.anim.push_bottom_in,
                    R.anim.zoomout
                )
            }
            2 -> {
                // The panel is inflated only once and cached in leftPanel. Later clicks reuse it,
                // so the listeners below are wired only on first creation.
                if (fragment.leftPanel == null) {
                    val dm1 = LayoutInflater.from(fragment.context).inflate(R.layout.pop_sex, null)
                    fragment.leftPanel = CustomPopupWindow(fragment.context, dm1)
                    fragment.leftPanel!!.setOnDismissListener(
                        WholeSaleFragmentDismissListener(
                            fragment,
                            1
                        )
                    )
                    val tv1 = dm1.findViewById<TextView>(R.id.pop_sex_female)
                    val tv2 = dm1.findViewById<TextView>(R.id.pop_sex_male)
                    val tv3 = dm1.findViewById<TextView>(R.id.pop_sex_all)
                    tv1.text = "铭牌价*折扣"
                    tv2.text = "批发价"
                    tv3.text = "取消"
                    // Cancel closes the panel through code 9 of this class.
                    tv3.setOnClickListener(FragmentClickListener(fragment, 9))
                    tv1.setOnClickListener(
                        WholeSaleFragmentClickListener(
                            fragment,
                            9
                        )
                    )
                    // Code 10 matches no explicit branch, so it reaches the else branch of this
                    // same listener.
                    tv2.setOnClickListener(FragmentClickListener(fragment, 10))
                }
                // Dims the activity window to half alpha before the panel is shown at the bottom
                // of the main layout.
                WindowUtil.setWindowAlpha(fragment.activity!!, 0.5f)
                fragment.leftPanel!!.showAtLocation(
                    fragment.requireView().findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main),
                    Gravity.BOTTOM, 0, 0
                )
            }
            3 -> {
                val inStore = fragment.inStore2
                // Reuses wholeno when inStore2 holds an existing bill, and otherwise generates a
                // fresh number with buildBillNo.
                fragment.billNo = if (inStore != null) inStore.wholeno else fragment.buildBillNo()
                val stringBuffer = StringBuffer()
                var index = 0
                // Every non-zero size line becomes "citem,num,tempPrice,type,index@", and index
                // counts only the lines emitted. For example, sizes with num 2, 0 and 3 yield
                // index 0 for the first and 1 for the third.
                fragment.adapter!!.groups.forEach {
                    AdapterUtils.getItemIterator(it).forEach { size ->
                        size as ColorSize
                        // Zero-quantity lines are skipped and do not advance index.
                        if (size.num == 0) {
                        } else {
                            stringBuffer.append(
                                java.lang.String.format(
                                    "%s,%s,%s,%s,%d@",
                                    size.citem,
                                    size.num,
                                    size.tempPrice,
                                    size.type,
                                    index
                                )
                            )
                            index++
                        }
                    }
                }
                val params = RequestParams(AppState.wholeNewBillUrl)
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                CommonUtils.addStoreParameter(AppState.currentUser, params, "st")
                params.addBodyParameter("bill", fragment.billNo)
                val supplier = fragment.supplier
                // Without a supplier, both cus and cusst are sent as empty strings.
                params.addBodyParameter("cus", if (supplier == null) "" else supplier.id.toString())
                params.addBodyParameter(
                    "cusst",
                    if (supplier == null) "" else supplier.shop.toString()
                )
                params.addParameter("bs", "3")
                params.addParameter("dm", AppState.currentUser!!.account.toString())
                // vip and selectedVip must both be set, or the request throws before posting. act
                // carries the vip account and gd the selectedVip account.
                params.addBodyParameter("act", fragment.vip!!.account.toString())
                params.addParameter("gd", fragment.selectedVip!!.account.toString())
                params.addBodyParameter("sts", "1")
                // rp is "2" in retail mode and "1" otherwise; action 4 passes the same mapping as
                // an Int extra.
                params.addParameter("rp", if (fragment.retailMode) "2" else "1")
                // The whole amount is recorded as credit, with every other channel at zero. For
                // example, a realMoney of 120.00 yields money 120.00 and credit 120.00.
                val pay = JSONObject()
                val state = fragment.state
                pay.put("money", state.realMoney)
                pay.put("pay", "0.00")
                pay.put("cash", "0.00")
                pay.put("bcard", "0.00")
                pay.put("wechat", "0.00")
                pay.put("alipay", "0.00")
                pay.put("bargain", "0.00")
                pay.put("credit", state.realMoney)
                params.addParameter("pay", pay.toString())
                // Drop the trailing '@' separator
                var ss =
                    stringBuffer.toString().removeSuffix("@")
                params.addBodyParameter("item", ss)
                // The progress indicator is shown before posting, and PrintBillCallback receives
                // the fragment to handle the reply.
                fragment.showProgress()
                x.http().post(params, PrintBillCallback(fragment))
            }
            4 -> {
                val inStore = fragment.inStore2
                fragment.billNo = if (inStore != null) inStore.wholeno else fragment.buildBillNo()
                val intent = Intent(fragment.context, ActivityWholeMoney::class.java)
                intent.putExtra("sp", fragment.supplier)
                intent.putExtra("saler", fragment.vip)
                intent.putExtra("guider", fragment.selectedVip)
                val item = fragment.adapter!!.groups
                // The goods groups are handed over through GoodsCache.goodsList rather than as an
                // intent extra, while the supplier, staff, state and bill number travel as extras.
                GoodsCache.goodsList = item
                intent.putExtra("state", fragment.state)
                intent.putExtra("billNo", fragment.billNo)
                intent.putExtra("rp", if (fragment.retailMode) 2 else 1)
                fragment.startActivityForResult(intent, 503)
                fragment.activity!!.overridePendingTransition(
                    R.anim.push_bottom_in,
                    R.anim.zoomout
                )
            }
            5 -> {
                // Clears the supplier on both the fragment and its adapter so the two stay in step
                // before the summary views are redrawn.
                fragment.supplier = null
                fragment.adapter!!.supplier = null
                fragment.refreshSummaryViews()
            }
            6 -> {
                fragment.startActivityForResult(
                    Intent(
                        fragment.context,
                        ActivityWhSelectGuest::class.java
                    ), 506
                )
                fragment.activity!!.overridePendingTransition(
                    R.anim.push_bottom_in,
                    R.anim.zoomout
                )
            }
            7 -> {
                // The vip list is fetched on first use, with code 7 passed along. Once vipList is
                // non-null, the popup is shown straight away.
                if (fragment.vipList == null) {
                    fragment.loadVips(7)
                } else {
                    fragment.showVipPopup(7)
                }
            }
            8 -> {
                fragment.rightPanel!!.dismiss()
            }
            9 -> {
                fragment.leftPanel!!.dismiss()
            }
            else -> {
                fragment.leftPanel!!.dismiss()
                // retailMode is set before the refresh calls so they see the new mode. Totals are
                // then recomputed with -1 as the argument.
                fragment.retailMode = true
                fragment.requireView().findViewById<TextView>(cn.nornefen.yunsung.R.id.fragmentWhole_typeTv).text =
                    "按批发价>>"
                fragment.refreshDiscountVisibility()
                fragment.refreshTotals(-1)
            }
        }
    }
}
