/*
 * Click handler for the today-details screen whose kind picks the action: kind 0 posts a cashier
 * query, and any other kind calls selectDayType(0).
 */
package app.sale.listeners

import android.view.View
import app.request.GoodsUtils
import app.util.AppState
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.sale.ActivitySaleTodayDetails
import org.xutils.http.RequestParams
import org.xutils.x

class QueryClickListener(private val details: ActivitySaleTodayDetails, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The query carries the company param, group, store and date range, and
                // TodayDetailsMoneyCallback receives the response.
                val q = RequestParams(AppState.retailsCashierUrl)
                GoodsUtils.addCompanyParam(AppState.currentUser, q, "com")
                details.group!!.apply {
                    // A group id of -1 is sent as an empty string instead of a group id, and the
                    // store below follows the same rule. Both group and store must be non-null.
                    q.addBodyParameter("cgig", if (this.id == -1) "" else AdapterUtils.getGroupIdString(details.group))
                }
                details.store!!.apply {
                    q.addBodyParameter("st", if (this.id == -1) "" else AdapterUtils.getStoreIdString(details.store))
                }
                q.addBodyParameter("ds", details.startDate)
                q.addBodyParameter("de", details.endDate)
                x.http().post(q, TodayDetailsMoneyCallback(details))
            }
            else -> details.selectDayType(0)
        }
    }
}
