/*
 * Groups several callbacks for ActivitySaleGoods. Picking a member from the list fetches that
 * member's info, and picking a size adds it as a goods item. Pull-to-refresh and load-more page
 * through members, and confirming the tip dialog runs the permission check. Each handler only
 * reads or updates fields of the activity it was built with.
 */
package app.sale.listeners

import android.widget.EditText
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import app.request.GoodsUtils
import app.util.AppState
import app.util.TipDialogs
import app.widget.LoadingDialog
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.adapter.VipListAdapter
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.entity.VipEntity
import org.xutils.http.RequestParams
import org.xutils.x

class SaleGoodsCallbacks(private val goods: ActivitySaleGoods) : VipListAdapter.VipListListener, ItemClickListener, BaseRefreshListener, TipDialogs.TipDialogListener,
        GoodsAdapter.OnItemClickListener {

    /**
     * Puts the account into the search field and shows a loading dialog before posting.
     * VipInfoCallback takes the reply. currentUser and storeSetting must be non-null.
     */
    override fun onVipSelected(entity: VipEntity) {
        val txt: EditText = goods.findViewById(R.id.item_search_et)
        txt.setText(entity.account)
        txt.clearFocus()
        goods.loadingDialog = LoadingDialog.show(goods.getContext())
        val r = RequestParams(AppState.memberInfoUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, r, "com")
        r.addBodyParameter("tkn", AppState.currentUser!!.token)
        r.addBodyParameter("acc", entity.account)
        r.addBodyParameter("mgid", AppState.storeSetting!!.membergroup.toString())
        x.http().post(r, VipInfoCallback(goods))
    }

    /**
     * Dismisses the size popup first, then adds the tapped entry from sizeAdapter's list.
     */
    override fun onItemClick(position: Int) {
        goods.sizePopup!!.dismiss()
        ActivitySaleGoods.addGoodsItem(goods, goods.sizeAdapter!!.list[position])
    }

    override fun refresh() {
        // Refresh restarts paging at page 0.
        goods.page = 0
        goods.loadMembers(true, false)
    }

    /**
     * Advances page before loading, for example from 0 to 1.
     */
    override fun loadMore() {
        goods.page++
        goods.loadMembers(false, true)
    }

    override fun onConfirm() = ActivitySaleGoods.runPermissionCheck(goods)

    override fun cancel() = Unit
}
