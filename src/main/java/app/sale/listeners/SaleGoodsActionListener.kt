/*
 * Serves SaleFragment as its item-click, pull-to-refresh and sale-action listener. It reads query
 * state from the fragment (saleType, queryType, dates, group, store, mode) and from the owning
 * ActivitySale (selectedTab, saleMode, selected store and group, dates). An item click posts a
 * cashier query whose reply goes to MoneyDialogCallback. A details click either starts a detail
 * screen or, for queryType 3, expands the row by fetching its goods or toggling its isSelect.
 * refresh and loadMore share fragment.mode as the page counter. refresh resets it to 0 and
 * loadMore increments it; both pick loadGoodsList or loadSaleGoods from queryType, selectedTab and
 * saleMode.
 */
package app.sale.listeners

import android.content.Intent
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.goods.ActivityGoodsDetails
import cn.nornefen.yunsung.activity.sale.ActivitySale
import cn.nornefen.yunsung.activity.sale.ActivitySaleStore
import cn.nornefen.yunsung.activity.sale.ActivitySaleTodayDetails
import cn.nornefen.yunsung.activity.sale.AtyRetailCountOther
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.StoreEntity
import app.request.GoodsUtils
import app.sale.adapter.SaleGoodsAdapter
import app.util.AppState
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import org.xutils.http.RequestParams
import org.xutils.x

class SaleGoodsActionListener(
    private val fragment: SaleFragment,
    private val activity: ActivitySale
) : ItemClickListener, BaseRefreshListener, SaleGoodsAdapter.OnSaleActionListener {

    override fun onItemClick(item: GoodsEntity) {
        val params = RequestParams(AppState.retailsCashierUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        // goodsGroup must be non-null or !! throws. A group id of -1 sends an empty cgig; any
        // other id sends the string built by AdapterUtils.getGroupIdString.
        fragment.goodsGroup!!.let {
            params.addBodyParameter("cgig", if (it.id == -1) "" else AdapterUtils.getGroupIdString(fragment.goodsGroup))
        }
        // st carries the clicked item's id, and ds and de bound the query with the fragment's date
        // range.
        params.addBodyParameter("st", item.id.toString())
        params.addBodyParameter("ds", fragment.startDate)
        params.addBodyParameter("de", fragment.endDate)
        x.http().post(params, MoneyDialogCallback(fragment))
    }

    override fun onDetailsClick(item: GoodsEntity, position: Int) {
        when {
            // saleType 1 with any queryType but 3 opens ActivitySaleTodayDetails with a
            // StoreEntity built from the item. item.id must be non-null there or !! throws.
            fragment.saleType == 1 -> {
                if (fragment.queryType != 3) {
                    val st = StoreEntity().apply {
                        id = item.id!!
                        stname = item.stname
                    }
                    val intent = Intent(fragment.context, ActivitySaleTodayDetails::class.java).apply {
                        putExtra("data", item)
                        putExtra("ds", fragment.startDate)
                        putExtra("de", fragment.endDate)
                        putExtra("st", st)
                        putExtra("group", fragment.goodsGroup)
                    }
                    fragment.startActivity(intent)
                } else {
                    // A null item list means the row's goods haven't been fetched, so postGoods
                    // fetches them. Once they are loaded, a click only flips isSelect and redraws
                    // that single row.
                    if (item.item == null) {
                        SaleFragment.postGoods(fragment, item, position)
                    } else {
                        item.isSelect = !item.isSelect
                        fragment.goodsAdapter!!.notifyItemChanged(position)
                    }
                }
            }
            else -> {
                when {
                    fragment.queryType != 3 -> {
                        // A queryType other than 3 and 5 opens AtyRetailCountOther with the
                        // fragment's store. queryType 5 reaches the else branch, where both
                        // queryType == 3 tests are false. It therefore opens ActivitySaleStore
                        // with a StoreEntity made from the item's id and stname.
                        val intent = if (fragment.queryType != 5) {
                            Intent(fragment.context, AtyRetailCountOther::class.java).apply {
                                putExtra("data", item)
                                putExtra("ds", fragment.startDate)
                                putExtra("de", fragment.endDate)
                                putExtra("group", fragment.goodsGroup)
                                putExtra("st", fragment.store)
                            }
                        } else {
                            Intent(
                                fragment.context,
                                if (fragment.queryType == 3) ActivityGoodsDetails::class.java else ActivitySaleStore::class.java
                            ).apply {
                                putExtra("data", item)
                                putExtra("ds", fragment.startDate)
                                putExtra("de", fragment.endDate)
                                putExtra("group", fragment.goodsGroup)
                                putExtra("st", if (fragment.queryType == 3) fragment.store else StoreEntity(item.id, item.stname))
                            }
                        }
                        // The extra depends on queryType: 5 passes saleType under isToday, and
                        // every other value passes queryType itself under type.
                        if (fragment.queryType != 5) {
                            intent.putExtra("type", fragment.queryType)
                        } else {
                            intent.putExtra("isToday", fragment.saleType)
                        }
                        fragment.startActivity(intent)
                    }
                    else -> {
                        // queryType 3 with a saleType other than 1 expands rows the same way as
                        // the saleType 1 branch.
                        if (item.item == null) {
                            SaleFragment.postGoods(fragment, item, position)
                        } else {
                            item.isSelect = !item.isSelect
                            fragment.goodsAdapter!!.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes store, dates and group from the activity, not the fragment, and passes the group under
     * "gp". position must index goodsAdapter.items.
     */
    override fun onModeChanged(position: Int) {
        val intent = Intent(fragment.context, ActivityGoodsDetails::class.java)
        intent.putExtra("st", activity.selectedStore)
        intent.putExtra("data", fragment.goodsAdapter!!.items[position])
        intent.putExtra("ds", activity.queryDate)
        intent.putExtra("de", activity.todayDate)
        intent.putExtra("gp", activity.selectedGroup)
        fragment.startActivity(intent)
    }

    override fun refresh() {
        fragment.mode = 0
        // Example: queryType 5 with selectedTab 1 reloads through loadGoodsList. queryType 5 with
        // selectedTab 0, or queryType 1 on any tab, falls through to loadSaleGoods.
        if (fragment.queryType == 3 || fragment.queryType == 5) {
            if (activity.selectedTab == 1) {
                fragment.loadGoodsList(isRefresh = true, isLoadMore = false)
                return
            }
        }
        fragment.loadSaleGoods(isRefresh = true, isLoadMore = false)
    }

    /**
     * mode (the page) advances before the branch is chosen, even when nothing is loaded.
     */
    override fun loadMore() {
        fragment.mode += 1
        // Example: queryType 5 loads the next goods-list page only with saleMode 1 and a
        // selectedTab other than 0; otherwise it just stops the load-more spinner. queryType 3
        // loads the goods list under that same condition and sale goods otherwise. Every other
        // queryType always loads sale goods.
        if (fragment.queryType == 5) {
            if (activity.saleMode != 1 || activity.selectedTab == 0) {
                (fragment.findCachedViewById(R.id.sale_sl) as PullToRefreshLayout).finishLoadMore()
                return
            }
        } else if (fragment.queryType != 3 || activity.saleMode != 1 || activity.selectedTab == 0) {
            fragment.loadSaleGoods(isRefresh = false, isLoadMore = true)
            return
        }
        fragment.loadGoodsList(isRefresh = false, isLoadMore = true)
    }
}
