/*
 * Connects the member picker's item selection and pull-to-refresh events to the activity.
 * Selecting a member shows the loading dialog and posts a member-info request with the company
 * parameter, token, account and member group id. VipSelectCallback handles the reply. Refresh
 * resets the counter to 0 and loadMore increments it, and each then calls loadMembers with
 * different flags.
 */
package app.vip.listener

import cn.nornefen.yunsung.activity.adapter.VipSelectAdapter
import cn.nornefen.yunsung.activity.vip.ActivitySelectVip
import cn.nornefen.yunsung.entity.VipEntity
import org.xutils.x
import org.xutils.http.RequestParams
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import app.util.AppState
import app.request.GoodsUtils

class VipSelectListener(val activity: ActivitySelectVip) : ItemClickListener, BaseRefreshListener, VipSelectAdapter.VipSelectListener {

    override fun onSelected(member: VipEntity) {
        ActivitySelectVip.FIRST_PAGE
        activity.showLoadingDialog()
        val params = RequestParams(AppState.memberInfoUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
        params.addBodyParameter("acc", member.account)
        // goodsGroup must be set before a member is selected, because a null group throws here.
        params.addBodyParameter("mgid", activity.goodsGroup!!.id.toString())
        x.http().post(params, VipSelectCallback(activity))
    }

    override fun refresh() {
        activity.counter = 0
        ActivitySelectVip.FIRST_PAGE
        activity.loadMembers(true, false, false)
    }

    override fun loadMore() {
        activity.counter++
        ActivitySelectVip.FIRST_PAGE
        activity.loadMembers(false, true, false)
    }

}
