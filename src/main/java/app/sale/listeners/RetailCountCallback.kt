/*
 * Handles list taps and pull-to-refresh on the retail count screen by reading and changing state
 * held on the AtyRetailCountOther it wraps. Tapping a goods row whose item is still null posts a
 * spec request for that goods, filtered by company, group, store and date range, and passes the
 * response to RetailGoodsCallback. Tapping a row that already has an item toggles its selection.
 * Refresh and load-more set the activity's counter before calling loadGoods, so the counter must
 * be updated first.
 */
package app.sale.listeners

import android.content.Intent

import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import app.sale.adapter.SaleStoreAdapter
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.sale.AtyRetailCountOther
import cn.nornefen.yunsung.entity.GoodsEntity

import app.util.AppState

import org.xutils.http.RequestParams
import org.xutils.x

class RetailCountCallback(
        @JvmField val activity: AtyRetailCountOther
) : SaleStoreAdapter.SaleStoreListener,
ItemClickListener, BaseRefreshListener {

    override fun onItemClick(entity: GoodsEntity, position: Int) {
        if (entity.item == null) {
            activity.showLoadingDialog()
            val funUrl = AppState.retailsSpecUrl
            val params = RequestParams(funUrl).apply {
                addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
                // An id of -1 is sent as an empty string; any other value is formatted as a
                // decimal.
                addBodyParameter("cgid", if (activity.group.id == null
                        || activity.group.id!! != -1) {
                    String.format("%d", activity.group.id)
                } else ""
                )
                addBodyParameter("st", if (activity.store.id == null
                        || activity.store.id!! != -1) {
                    String.format("%d", activity.store.id)
                } else ""
                )
                addBodyParameter("ds", activity.dateStart)
                addBodyParameter("de", activity.dateEnd)
            }
            params.addBodyParameter("commid", String.format("%s", entity.id))
            x.http().post(params, RetailGoodsCallback(activity, entity, position))
        } else {
            // Only the tapped row is redrawn, and the adapter must already be set, or the !!
            // throws.
            entity.isSelect = !entity.isSelect
            activity.adapter!!.notifyItemChanged(position)
        }
    }

    override fun onPositionAction(position: Int) {
        // 商品详情
        val intent = Intent(activity.context, ActivityGoodsDetails::class.java)
        intent.putExtra("data", activity.adapter!!.listData[position])
        intent.putExtra("st", activity.store)
        intent.putExtra("ds", activity.dateStart)
        intent.putExtra("de", activity.dateEnd)
        intent.putExtra("group", activity.group)
        activity.startActivity(intent)
    }

    override fun loadMore() {
        // counter is the page sent as "p": load-more asks for the next page.
        activity.counter++
        activity.loadGoods(false, true, false)
    }

    override fun refresh() {
        // Going back to the first page before reloading means a refresh drops any pages that
        // loadMore added.
        activity.counter = 0
        activity.loadGoods(true, false, false)
    }
}
