/*
 * Dispatches clicks on the wholesale fragment by the action code fixed at construction. Action 3
 * saves the bill: it takes the existing bill number or generates one, stores it on the fragment,
 * flattens the expandable goods list into a JSON array and posts it with the user, customer and
 * shop ids, and WholeSaveCallback receives the response. The other actions open the customer or
 * money screens, post to the fragment's handler, or run a WholeFragmentRunnable on the UI thread.
 */
package app.listeners

import android.content.Intent
import android.view.View
import app.request.GoodsUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeSelectGuest
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import cn.nornefen.yunsung.entity.ColorSize
import java.util.Calendar
import java.util.Date
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState
import unnamed.CommonUtils

class FragmentWholeClick(private val fragment: FragmentYcWhole, private val action: Int): View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Action 0 only posts message 3 to the fragment's handler, which does the actual
                // work.
                fragment.handler.sendEmptyMessage(3)
            }
            1 -> {  // 客户
                // Expects the chosen customer back under request code 506.
                Intent(fragment.context, ActivityWholeSelectGuest::class.java).apply {
                    fragment.startActivityForResult(this, 506)
                    fragment.activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            2 -> {
                // Action 2 runs WholeFragmentRunnable with code 0 on the UI thread.
                fragment.activity!!.runOnUiThread(WholeFragmentRunnable(fragment, 0))
            }
            3 -> {
                // A new number is generated only when there is no bill yet; an existing bill keeps
                // its wholeno.
                val billNo = if (fragment.wholeBill == null) {
                    val calendar = Calendar.getInstance()
                    calendar.time = Date()
                    // The year minus 2000 gives two digits from 2010 to 2099, but a single digit
                    // for earlier years.
                    val year = "${calendar[Calendar.YEAR] - 2000}"
                    // Calendar.MONTH counts from zero, so one is added, and values below 10 get a
                    // leading zero: month index 2 gives "03". The following day, hour, minute and
                    // second fields are padded the same way, so the timestamp part is always
                    // twelve characters.
                    val month = if (calendar[Calendar.MONTH] + 1 < 10) {
                        "0${calendar[Calendar.MONTH] + 1}"
                    } else {
                        "${calendar[Calendar.MONTH] + 1}"
                    }
                    val day = if (calendar[Calendar.DAY_OF_MONTH] < 10) {
                        "0${calendar[Calendar.DAY_OF_MONTH]}"
                    } else {
                        "${calendar[Calendar.DAY_OF_MONTH]}"
                    }
                    val hour = if (calendar[Calendar.HOUR_OF_DAY] < 10) {
                        "0${calendar[Calendar.HOUR_OF_DAY]}"
                    } else {
                        "${calendar[Calendar.HOUR_OF_DAY]}"
                    }
                    val minute = if (calendar[Calendar.MINUTE] < 10) {
                        "0${calendar[Calendar.MINUTE]}"
                    } else {
                        "${calendar[Calendar.MINUTE]}"
                    }
                    val second = if (calendar[Calendar.SECOND] < 10) {
                        "0${calendar[Calendar.SECOND]}"
                    } else {
                        "${calendar[Calendar.SECOND]}"
                    }
                    "PP${AppState.currentUser!!.store}$year$month$day$hour$minute$second"
                } else {
                    fragment.wholeBill!!.wholeno
                }
                // lastCode must be set before building the request, because it is what gets sent
                // as wholeno.
                fragment.lastCode = billNo
                fragment.refreshBillNo()

                // Each ColorSize becomes one JSON object followed by a comma. The fields go in
                // unquoted as their string form, and num is written twice, as both num and rable.
                val buffer = StringBuffer()
                for (list in fragment.expandAdapter!!.list) {
                    CommonUtils.getItemIterator(list).forEach { entry ->
                        val cs = entry as ColorSize
                        val item = String.format("{\"stockid\":${cs.sid},\"citem\":${cs.citem},\"num\":${cs.num},\"price\":${cs.tempPrice},\"rable\":${cs.num}},")
                        buffer.append(item)
                    }
                }
                val obj = buffer.toString()
                // Drops the trailing comma and wraps the list in brackets. With no items the list
                // is sent as "[]".
                val items = CommonUtils.formatArgs(arrayOf(obj.subSequence(0, maxOf(obj.length-1, 0))), 1, "[%s]", "format(format, *args)")
                // The request is posted to ystockoutCheckUrl, with the company and store taken
                // from the current user.
                val params = RequestParams(AppState.ystockoutCheckUrl)
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "company")
                CommonUtils.addStoreParameter(AppState.currentUser, params, "store")
                params.addBodyParameter("money", fragment.state.realMoney)
                params.addBodyParameter("wholeno", fragment.lastCode)
                // An id is sent only when an existing bill is being saved again.
                fragment.wholeBill?.let {
                    params.addBodyParameter("id", it.id.toString())
                }
                // A missing customer or shop is sent as id "0".
                params.addBodyParameter("customer", fragment.customer?.let { it.id.toString() } ?: "0")
                params.addBodyParameter("ShopId", fragment.shop?.let { it.id.toString() } ?: "0")
                // All payment amounts are sent as zero; the total goes only in money, taken from
                // the fragment state's realMoney.
                params.addBodyParameter("cash", "0.00")
                params.addBodyParameter("bcard", "0.00")
                params.addBodyParameter("wechat", "0.00")
                params.addBodyParameter("bargin", "0.00")
                params.addBodyParameter("alipay", "0.00")
                params.addBodyParameter("wbalance", "0.00")
                params.addBodyParameter("operator", AppState.currentUser!!.account.toString())
                params.addBodyParameter("bstatus", "1")
                params.addBodyParameter("items", items)
                x.http().post(params, WholeSaveCallback(fragment))
            }
            else -> {
                // Any action other than 0 to 3 opens the money screen with the customer, shop,
                // goods list, state and bill number (null with no bill yet), and expects a result
                // under request code 503.
                Intent(fragment.context, ActivityYcWholeMoney::class.java).apply {
                    putExtra("sp", fragment.customer)
                    putExtra("st", fragment.shop)
                    putExtra("data", fragment.expandAdapter!!.list)
                    putExtra("state", fragment.state)
                    putExtra("billNo", fragment.wholeBill?.wholeno)
                    fragment.startActivityForResult(this, 503)
                    fragment.activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
        }
    }
}
