/*
 * One object serves FragmentRetails as its listener for popup item clicks, goods clicks,
 * pull-to-refresh and a tip dialog's buttons. A goods click first posts RetailsRunnable action 3
 * to the UI thread. It then sends a stock query whose reply goes to RetailsItemCallback. Refresh
 * resets the page to 0 and loadMore advances it before both fetch through getGoodsList.
 */
package app.wholesale

import app.request.GoodsUtils
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter.GoodsClickListener
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.entity.GoodsEntity
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import org.xutils.http.RequestParams
import org.xutils.x
import app.util.AppState
import app.util.TipDialogs.TipDialogListener
import unnamed.CommonUtils

class RetailsCallbacks(val fragment: FragmentRetails) : ItemClickListener, BaseRefreshListener, GoodsClickListener, TipDialogListener, GoodsAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        fragment.memberDialogHolder!!.dismiss()
        // The dialog is dismissed before the item is added. The popup list entry at position is
        // cast to GoodsEntity, so the list must hold only GoodsEntity here.
        FragmentRetails.addGoodsToCart(fragment, fragment.popupAdapter!!.list[position] as GoodsEntity)
    }

    override fun onGoodsClick(entity: GoodsEntity) {
        // ignoreMode is read once, so the request and its callback see the same value even if the
        // field changes before the reply.
        val ignore = fragment.ignoreMode
        fragment.activity!!.runOnUiThread(RetailsRunnable(fragment, 3))
        val params = RequestParams(AppState.retailComStockUrl)
        params.addBodyParameter("id", entity.id.toString())
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        CommonUtils.addStoreParameter(AppState.currentUser, params, "st")
        // The ig parameter is sent only when ignore is 1. Other values omit it.
        if (ignore == 1) {
            params.addBodyParameter("ig", "1")
        }
        x.http().post(params, RetailsItemCallback(fragment, ignore))
    }

    override fun refresh() {
        fragment.page = 0
        fragment.getGoodsList(isRefresh = true, isLoadMore = false)
    }

    override fun loadMore() {
        fragment.page++
        fragment.getGoodsList(isRefresh = false, isLoadMore = true)
    }

    override fun cancel() {}

    override fun onConfirm() {
        fragment.checkPermission()
    }
}
