/*
 * Dispatches each click on the stock manager screen by the action number given at construction.
 * Actions switch tabs, open store pickers for a result, fetch or show the year list, update sort
 * and status buttons, and toggle the filter panel. Pending header edits (tempStores, goodsGroups,
 * seasonSelection, selectedYears and the temp prices) stay apart from the applied filter until
 * action 8 copies them over. Closing the panel through action 10 calls revertEdits instead.
 */
package app.goods.stock

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.base.ActivitySelectStoreMore
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

import app.util.AppState
import org.xutils.http.RequestParams
import org.xutils.x

// 库存管理页的点击监听，按 action 分发
class StockManagerClickListener(val manager: ActivityStockManager, val action: Int): View.OnClickListener {
    override fun onClick(p0: View?) {
        when (action) {
            0 -> {
                // Tab actions 0, 1, 12 and 13 each set currentIndex and then call selectTab with
                // the same number.
                manager.currentIndex = 6
                manager.selectTab(6)
            }
            1 -> {
                manager.currentIndex = 8
                manager.selectTab(8)
            }
            // 多选门店
            2 -> {
                val intent = Intent(manager.getContext(), ActivitySelectStoreMore::class.java)
                intent.putExtra("addAll", true)
                // Sends the pending store list. The result returns to the manager under request
                // code 434.
                intent.putExtra("data", manager.tempStores)
                manager.startActivityForResult(intent, 434)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            // 年份列表未加载时先请求接口，否则直接弹出
            3 -> if (manager.popupItems == null) {
                val mRequestParams = RequestParams(AppState.commodityCattrUrl)
                // `!!` throws when no user is logged in.
                mRequestParams.addBodyParameter("com", "%d".format(AppState.currentUser!!.company))
                var str = ""
                // If any group has id -1, cgid is sent as an empty string. Otherwise the ids are
                // joined with a trailing comma, so groups 3 and 7 give "3,7,".
                if (manager.goodsGroups.none { it.id == -1 }) {
                    val sb = StringBuffer()
                    for (group in manager.goodsGroups) {
                        sb.append("${group.id},")
                    }
                    str = sb.toString()
                }
                mRequestParams.addBodyParameter("cgid", str)
                AppState.gson
                // StockDataCallback fills popupItems from the reply and then shows the popup.
                x.http().post(mRequestParams, StockDataCallback(manager))
            } else {
                manager.showSortPopup()
            }
            4 -> manager.updateSortButtons(0)
            5 -> manager.updateSortButtons(1)
            6 -> manager.updateSortButtons(3)
            7 -> manager.updateStatusButtons(1)
            // 应用筛选条件并收起筛选面板
            8 -> {
                // The sm_h_srt tag must be a String and the sm_h_sts tag an Int, or these casts
                // throw.
                manager.sortOrder = (manager.findCachedViewById(id.sm_h_srt) as LinearLayout).tag as String
                manager.listingStatus = (manager.findCachedViewById(id.sm_h_sts) as LinearLayout).tag as Int
                // Copies each pending edit into the field the list query reads, so later header
                // edits leave the applied filter as it is.
                manager.selectedGroups = ArrayList(manager.goodsGroups)
                manager.selectedStores = ArrayList(manager.tempStores)
                manager.seasonValues = ArrayList(manager.seasonSelection)
                manager.yearOptions = ArrayList(manager.selectedYears)
                manager.minPrice = manager.tempMinPrice
                manager.maxPrice = manager.tempMaxPrice
                manager.savedPriceMode = manager.priceMode
                (manager.findCachedViewById(id.sm_hidden) as RelativeLayout).startAnimation(manager.outAnimation)
                // Reloads the list with the committed values before the summary is refreshed.
                manager.resetCurrentFragment()
                manager.refreshSummary()
            }

            // 单选门店
            9 -> {
                val intent = Intent(manager.getContext(), ActivitySelectStore::class.java)
                // Throws if selectedStores is empty. The picked store returns under request code
                // 666.
                intent.putExtra("data", manager.selectedStores[0])
                intent.putExtra("addAll", true)
                manager.startActivityForResult(intent, 666)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            // 切换筛选面板的显示
            10 -> {
                // A tag not set to a Boolean throws here. StockHiddenPanelShowTask keeps this tag
                // in step with the panel.
                val currentVisible = (manager.findCachedViewById(id.inStore_more) as AppCompatImageView).tag as Boolean
                if (currentVisible) {
                    (manager.findCachedViewById(id.inStore_more) as AppCompatImageView).tag = false
                    manager.revertEdits()
                    (manager.findCachedViewById(id.sm_hidden) as RelativeLayout).startAnimation(manager.outAnimation)
                } else {
                    (manager.findCachedViewById(id.inStore_more) as AppCompatImageView).tag = true
                    (manager.findCachedViewById(id.sm_hidden) as RelativeLayout).startAnimation(manager.inAnimation)
                }
            }
            11 -> manager.resetCurrentFragment()
            12 -> {
                manager.currentIndex = 1
                manager.selectTab(1)
            }
            13 -> {
                manager.currentIndex = 3
                manager.selectTab(3)
            }
            // 上架状态：全部商品
            14 -> {
                // listingStatus values match the labels StockSaleTypeDismissListener shows: 0 is
                // all goods, 1 is on sale, and any other value is off-shelf.
                manager.listingStatus = 0
                manager.seasonPopup!!.dismiss()
                manager.resetCurrentFragment()
            }
            // 上架状态：下架商品
            15 -> {
                manager.listingStatus = 2
                manager.seasonPopup!!.dismiss()
                manager.resetCurrentFragment()
            }
            // 确认多选结果，未选时回退为 ALL
            16 -> {
                manager.filterPopup!!.dismiss()
                val data = manager.listAdapter!!
                // An empty selection becomes ["ALL"]. "ALL" mixed with other picks is dropped, so
                // ["ALL", "X"] becomes ["X"]. remove drops only the first "ALL".
                manager.seasonSelection = data.selected
                if (manager.seasonSelection.size == 0) {
                    manager.seasonSelection.add("ALL")
                }
                if (manager.seasonSelection.size > 1 && manager.seasonSelection.contains("ALL")) {
                    manager.seasonSelection.remove("ALL")
                }
                manager.rebuildFilterViews()
            }
            // 关闭排序弹窗
            17 -> manager.sortPopup!!.dismiss()
            else -> when (action) {
                // Action 18 sorts by stock ascending with order "0". Every other action above 17
                // sorts by sold ascending with order "2".
                18 -> {
                    manager.sortOrder = "0"
                    manager.yearPopup!!.dismiss()
                    (manager.findCachedViewById(id.stock_sort) as TextView).text = "库存升序"
                    manager.resetCurrentFragment()
                }
                else -> {
                    manager.sortOrder = "2"
                    manager.yearPopup!!.dismiss()
                    (manager.findCachedViewById(id.stock_sort) as TextView).text = "已售升序"
                    manager.resetCurrentFragment()
                }
            }
        }
    }
}
