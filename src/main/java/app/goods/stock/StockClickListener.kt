/*
 * Handles taps on the stock manager screen: each instance is bound to one control, and its fixed
 * action code picks the branch that runs on click. Tab branches store the target index on the
 * manager and then call selectTab. Dialog and popup branches build their window once, cache it and
 * its inner views on manager fields, and refresh or reshow it on later taps. Rows inside those
 * popups get new listeners, either from this class or from StockManagerClickListener, each with
 * its own code. Opening a popup and choosing from it therefore run through separate instances that
 * share state only through the manager. The dismiss branches expect the matching opening branch to
 * have created the popup first.
 */
package app.goods.stock

import android.app.Dialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.AppState
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.SelectGroupAdapter
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.stock.ActivityStockManager

/**
 * Click handler for the stock manager screen; [action] selects which control was tapped.
 */
class StockClickListener(val manager: ActivityStockManager, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // The index field is written before selectTab, so the manager's stored tab and the
                // shown tab agree; codes 1, 13 and 14 follow the same pattern with tabs 7, 2 and
                // 4.
                manager.currentIndex = 5
                manager.selectTab(5)
            }
            1 -> {
                manager.currentIndex = 7
                manager.selectTab(7)
            }
            2 -> {
                // The summary dialog is inflated only on the first tap, and its ten labels are
                // cached on the manager. Later taps skip this block and only refresh the texts
                // below, so the labels must not be cleared while the dialog field is kept.
                if (manager.loadingDialog == null) {
                    manager.loadingDialog = Dialog(manager.getContext())
                    val tbRoot = LayoutInflater.from(manager.getContext()).inflate(R.layout.dialog_counts_stock, null)
                    manager.loadingDialog!!.setContentView(tbRoot)
                    manager.headerStoreLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t1)
                    manager.headerGroupLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t2)
                    manager.yearLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t3)
                    manager.priceLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t4)
                    manager.sortLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t5)
                    manager.statusLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t6)
                    manager.headerSeasonLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t7)
                    manager.headerYearLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t8)
                    manager.headerPriceLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t9)
                    manager.headerSortLabel = tbRoot.findViewById(R.id.dialog_counts_stock_t10)
                }
                // The total is the two amounts converted to Double and added, then printed with
                // Double.toString: 12.5 and 7.5 give "20.0". Labels 55 and 56 show the two parts
                // as they are.
                manager.headerStoreLabel!!.setText((manager.amountP!!.toDouble() + manager.amountQ!!.toDouble()).toString())
                manager.headerGroupLabel!!.setText(manager.amountP)
                manager.yearLabel!!.setText(manager.amountQ)
                // Cost figures appear only when the current user's cost flag equals 1; any other
                // value, including null, shows "0.00" in all three cost labels. The total here is
                // summed the same way as the line above.
                manager.priceLabel!!.setText(if (AppState.currentUser!!.cost != null && AppState.currentUser!!.cost == 1) (manager.amountT!!.toDouble() + manager.amountU!!.toDouble()).toString() else "0.00")
                manager.sortLabel!!.setText(if (AppState.currentUser!!.cost != null && AppState.currentUser!!.cost == 1) manager.amountT else "0.00")
                manager.statusLabel!!.setText(if (AppState.currentUser!!.cost != null && AppState.currentUser!!.cost == 1) manager.amountU else "0.00")
                // Unlike the cost totals, these two amounts are summed as Int: "3" and "4" give
                // "7", with no decimal part.
                manager.headerSeasonLabel!!.setText((manager.amountR!!.toInt() + manager.amountS!!.toInt()).toString())
                manager.headerYearLabel!!.setText(manager.amountR)
                manager.headerPriceLabel!!.setText(manager.amountS)
                manager.headerSortLabel!!.setText(manager.spareSortOrder)
                // Show is called on every tap, after the texts are refreshed, so the dialog always
                // opens with current figures.
                manager.loadingDialog!!.show()
            }
            3 -> {
                // The option list is created once and kept on the manager, with "ALL" as its first
                // entry. It is handed to the adapter only when the popup is built.
                if (manager.spareStrings == null) {
                    manager.spareStrings = ArrayList()
                    manager.spareStrings!!.add("ALL")
                    manager.spareStrings!!.add("Spring")
                    manager.spareStrings!!.add("Summer")
                    manager.spareStrings!!.add("Autumn")
                    manager.spareStrings!!.add("Winter")
                    manager.spareStrings!!.add("Fsttrd")
                    manager.spareStrings!!.add("Fstsnd")
                    manager.spareStrings!!.add("Trdfth")
                }
                // The popup, its vertical list and its adapter are built together on first use.
                // Cancel routes to code 17 of this class, which only dismisses, and confirm goes
                // to StockManagerClickListener.
                if (manager.filterPopup == null) {
                    val popView = LayoutInflater.from(manager.getContext()).inflate(R.layout.pop_rv_bt, null)
                    manager.filterPopup = CustomPopupWindow(manager.getContext(), popView)

                    val recyclerView = popView.findViewById<RecyclerView>(R.id.pop_rv_rv)
                    recyclerView.layoutManager = LinearLayoutManager(manager.getContext(), LinearLayoutManager.VERTICAL, false)
                    manager.listAdapter = SelectGroupAdapter(manager.getContext())
                    recyclerView.adapter = manager.listAdapter
                    manager.filterPopup!!.setOnDismissListener(StockPopupDismissListener(manager, 0))
                    popView.findViewById<TextView>(R.id.pop_rv_cancel).setOnClickListener(StockClickListener(manager, 17))
                    popView.findViewById<TextView>(R.id.pop_rv_sure).setOnClickListener(StockManagerClickListener(manager, 16))
                    manager.listAdapter!!.items = manager.spareStrings!!
                }
                // The adapter's selection is reset from the manager's season selection on every
                // opening, so choices left unconfirmed last time are not shown.
                // notifyDataSetChanged then redraws the rows.
                manager.listAdapter!!.selected = manager.seasonSelection!!
                manager.listAdapter!!.notifyDataSetChanged()
                // The window behind is dimmed to half alpha before the popup appears at the bottom
                // of the main layout.
                WindowUtil.setBackgroundAlpha(manager, 0.5f)
                manager.filterPopup!!.showAtLocation(manager.findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
            }
            4 -> {
                val intent = Intent(manager.getContext(), ActivitySelectGroup::class.java)
                intent.putExtra("addAll", true)
                intent.putExtra("selectMore", true)
                intent.putExtra("data", manager.goodsGroups)
                // Request code 222 marks the multi-select group picker, launched with the full
                // group list. The single-group launch in code 5 uses 555, so a returned result can
                // be told apart.
                manager.startActivityForResult(intent, 222)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            5 -> {
                val intent = Intent(manager.getContext(), ActivitySelectGroup::class.java)
                val selectedGroups = manager.selectedGroups
                // This needs a non-null selectedGroups with at least one entry; only the first
                // entry is passed to the picker.
                intent.putExtra("data", selectedGroups!![0])
                intent.putExtra("addAll", true)
                manager.startActivityForResult(intent, 555)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            6 -> {
                manager.updateSortButtons(2)
            }
            7 -> {
                manager.updateStatusButtons(0)
            }
            8 -> {
                manager.updateStatusButtons(2)
            }
            9 -> {
                // Edits are reverted before the summary is refreshed, so the summary reflects the
                // restored values. The hidden panel is then animated out with the manager's
                // outAnimation.
                manager.revertEdits()
                manager.refreshSummary()
                manager.findViewById<RelativeLayout>(R.id.sm_hidden).startAnimation(manager.outAnimation)
            }
            10 -> {
                manager.onBackPressed()
            }
            11 -> {
                // The sort popup reuses a generic layout: four rows get sort labels and the fifth
                // row is hidden. Ascending choices go to StockManagerClickListener codes 18 and
                // 19. Descending choices come back here as codes 20 and 21, the latter reaching
                // the else branch.
                if (manager.yearPopup == null) {
                    val popView = LayoutInflater.from(manager.getContext()).inflate(R.layout.pop_sort, null)
                    manager.yearPopup = CustomPopupWindow(manager.getContext(), popView)
                    manager.yearPopup!!.setOnDismissListener(StockPopupDismissListener(manager, 1))

                    val tvSort = popView.findViewById<TextView>(R.id.pop_sort_sort)
                    val tvBrand = popView.findViewById<TextView>(R.id.pop_sort_brand)
                    val tvCode = popView.findViewById<TextView>(R.id.pop_sort_code)
                    val tvStore = popView.findViewById<TextView>(R.id.pop_sort_store)
                    val tvGuid = popView.findViewById<TextView>(R.id.pop_sort_guid)

                    popView.findViewById<View>(R.id.pop_sort_cancel).setOnClickListener(StockClickListener(manager, 19))

                    tvSort.text = "按当前库存升序"
                    tvBrand.text = "按当前库存降序"
                    tvCode.text = "按已售升序"
                    tvStore.text = "按已售降序"
                    tvGuid.visibility = View.GONE

                    tvSort.setOnClickListener(StockManagerClickListener(manager, 18))
                    tvBrand.setOnClickListener(StockClickListener(manager, 20))
                    tvCode.setOnClickListener(StockManagerClickListener(manager, 19))
                    tvStore.setOnClickListener(StockClickListener(manager, 21))
                }
                WindowUtil.setBackgroundAlpha(manager, 0.5f)
                manager.yearPopup!!.showAtLocation(manager.findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
            }
            12 -> {
                // The sale-type popup is built once, with its fourth row hidden. Only the middle
                // row is handled here, as code 16. The other two rows go to
                // StockManagerClickListener codes 14 and 15, and cancel comes back as code 15.
                if (manager.seasonPopup == null) {
                    val popView = LayoutInflater.from(manager.getContext()).inflate(R.layout.pop_group, null)
                    manager.seasonPopup = CustomPopupWindow(manager.getContext(), popView)
                    manager.storeLabel = popView.findViewById(R.id.pop_group_t1)
                    manager.groupLabel = popView.findViewById(R.id.pop_group_t2)
                    manager.seasonLabel = popView.findViewById(R.id.pop_group_t3)
                    popView.findViewById<View>(R.id.pop_group_t4).visibility = View.GONE
                    popView.findViewById<View>(R.id.pop_group_cancel).setOnClickListener(StockClickListener(manager, 15))

                    manager.storeLabel!!.text = "全部商品"
                    manager.groupLabel!!.text = "在售商品"
                    manager.seasonLabel!!.text = "下架商品"

                    manager.storeLabel!!.setOnClickListener(StockManagerClickListener(manager, 14))
                    manager.groupLabel!!.setOnClickListener(StockClickListener(manager, 16))
                    manager.seasonLabel!!.setOnClickListener(StockManagerClickListener(manager, 15))
                    manager.seasonPopup!!.setOnDismissListener(StockSaleTypeDismissListener(manager, 0))
                }
                WindowUtil.setBackgroundAlpha(manager, 0.5f)
                manager.seasonPopup!!.showAtLocation(manager.findViewById<RelativeLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
            }
            13 -> {
                manager.currentIndex = 2
                manager.selectTab(2)
            }
            14 -> {
                manager.currentIndex = 4
                manager.selectTab(4)
            }
            15 -> {
                manager.seasonPopup!!.dismiss()
            }
            16 -> {
                // The listing status is stored before the popup is dismissed and the current
                // fragment is reset, so the reload sees the new status.
                manager.listingStatus = 1
                manager.seasonPopup!!.dismiss()
                manager.resetCurrentFragment()
            }
            17 -> {
                manager.filterPopup!!.dismiss()
            }
            18 -> {
                // This branch closes sortPopup and reads its selection from popupAdapter, not from
                // the season popup opened by code 3.
                manager.sortPopup!!.dismiss()
                val adapter = manager.popupAdapter!!
                manager.selectedYears = adapter.selected
                // "ALL" is exclusive: ["ALL","A"] becomes ["A"] and [] becomes ["ALL"]. The filter
                // views are rebuilt only after this cleanup.
                if (manager.selectedYears!!.size > 1) {
                    manager.selectedYears!!.remove("ALL")
                }
                if (manager.selectedYears!!.size == 0) {
                    manager.selectedYears!!.add("ALL")
                }
                manager.rebuildFilterViews()
            }
            19 -> {
                manager.yearPopup!!.dismiss()
            }
            20 -> {
                // Sort code "1" goes with the stock-descending label; the order is stored before
                // the fragment is reset so the reload uses it.
                manager.sortOrder = "1"
                manager.yearPopup!!.dismiss()
                manager.findViewById<TextView>(R.id.stock_sort).text = "库存降序"
                manager.resetCurrentFragment()
            }
            else -> {
                // The else branch catches code 21 and any code not listed above. It always applies
                // sort "3" with the sold-descending label, so a new action code must get its own
                // branch above this one.
                manager.sortOrder = "3"
                manager.yearPopup!!.dismiss()
                manager.findViewById<TextView>(R.id.stock_sort).text = "已售降序"
                manager.resetCurrentFragment()
            }
        }
    }
}
