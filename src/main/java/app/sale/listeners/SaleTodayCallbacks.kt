/*
 * Serves as the list, record, item-click and pull-to-refresh callbacks for the sales-today details
 * screen. All state is read from and written to the activity: its store, group, date range,
 * counter, dayType and sale adapter. Record clicks and item actions open detail screens, carrying
 * the current filters as intent extras. Clicking an item whose sub-items are absent first posts a
 * request and hands the response to ColorSizeLoadCallback. Refresh and load-more pick the sales or
 * stock list from dayType.
 */
package app.sale.listeners

import android.content.Intent
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import app.sale.adapter.SaleStoreAdapter
import app.sale.adapter.StoreRecordAdapter
import app.util.AppState
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.sale.ActivityRetailStoreBillItemDetails
import cn.nornefen.yunsung.activity.sale.ActivitySaleTodayDetails
import cn.nornefen.yunsung.entity.GoodsEntity
import org.xutils.http.RequestParams
import org.xutils.x

class SaleTodayCallbacks(private val activity: ActivitySaleTodayDetails) :
    SaleStoreAdapter.SaleStoreListener,
    StoreRecordAdapter.StoreRecordListener,
    ItemClickListener, BaseRefreshListener {

    override fun onRecordClick(entity: GoodsEntity) {
        val intent = Intent(activity.context, ActivityRetailStoreBillItemDetails::class.java)
        intent.putExtra("data", entity)
        intent.putExtra("st", activity.store)
        activity.startActivity(intent)
    }

    override fun onItemClick(entity: GoodsEntity, position: Int) {
        val selectGroup = entity.item
        // A null item list means the sub-items have not been fetched, so they are requested
        // instead of toggling the row.
        if (selectGroup == null) {
            val entity2 = entity
            val position2 = position
            activity.showLoading()
            val params = RequestParams(AppState.retailComListUrl)
            params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
            // An id of -1 means "all" and is sent as an empty value
            params.addBodyParameter(
                "cgid",
                if (activity.group!!.id != null && activity.group!!.id == -1) "" else String.format(
                    "%d",
                    activity.group!!.id
                )
            )
            // The store filter follows the same rule as the group: an id of -1 is sent as an empty
            // value.
            params.addBodyParameter(
                "st",
                if (activity.store!!.id != null && activity.store!!.id == -1) "" else String.format(
                    "%d",
                    activity.store!!.id
                )
            )
            params.addBodyParameter("ds", activity.startDate)
            params.addBodyParameter("de", activity.endDate)
            // commid identifies which goods entry the sub-items are requested for; the callback
            // also gets the position so it can update that row.
            params.addBodyParameter("commid", String.format("%s", entity2.id))
            x.http().post(
                params,
                ColorSizeLoadCallback(activity, entity2, position2)
            )
            // Returning here skips the expand toggle below for this click.
            return
        }
        // With sub-items present, a click flips isSelect and redraws only that row.
        entity.isSelect = !entity.isSelect
        activity.saleAdapter!!.notifyItemChanged(position)
    }

    override fun onPositionAction(i: Int) {
        val intent = Intent(activity.context, ActivityGoodsDetails::class.java)
        // The index refers to saleAdapter.listData, so it must match the adapter's current data.
        intent.putExtra("data", activity.saleAdapter.listData[i])
        intent.putExtra("st", activity.store)
        intent.putExtra("group", activity.group)
        intent.putExtra("ds", activity.startDate)
        intent.putExtra("de", activity.endDate)
        activity.startActivity(intent)
    }

    override fun refresh() {
        // A refresh restarts paging at counter 0. dayType 0 reloads sales and any other value
        // reloads stock, passing (true, false).
        activity.counter = 0
        if (activity.dayType == 0) {
            activity.loadSalesList(true, false)
        } else {
            activity.loadStockList(true, false)
        }
    }

    override fun loadMore() {
        // The counter is incremented before the call so the loader requests the next page, with
        // flags (false, true).
        activity.counter++
        if (activity.dayType == 0) {
            activity.loadSalesList(false, true)
        } else {
            activity.loadStockList(false, true)
        }
    }
}
