/*
 * Collects the sale fragment's dialog, action and image-selection callbacks in one object. A
 * picked goods item is added according to the account's mode, or as a single return row. A
 * positive tip refreshes the UI and selects all. A negative tip clears only on the first pager
 * page. A confirm tip connects to the saved printer device.
 */
package app.wholesale

import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import app.callback.BaseFragment
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter3
import cn.nornefen.yunsung.activity.whole.wholesale.ActivitySale
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.views.NoScrollViewPager

class SaleDeviceCallbacks(
    private val saleFragment: WholesaleFragment
) : TipDialogs.TipDialogListener, BaseFragment.ActionCallback, GoodsImageAdapter3.OnGoodsSelectListener {

    override fun select(entity: GoodsEntity) {
        // Handler message 3 is sent before the goods are added.
        saleFragment.mainHandler.sendEmptyMessage(3)
        if (entity.type != 5) {
            val user = AppState.currentUser
            // Mode 3 merges by price and mode 2 merges by goods. Mode 1 adds the first goodsList
            // entry with the same id as a new row and merges later matches, all with a count of 0.
            // Other modes add nothing.
            when (AppPrefs.getMode(saleFragment.requireContext(), user!!.account!!)) {
                3 -> saleFragment.addOrMergeByPrice(entity, 1)
                2 -> saleFragment.addOrMergeGoods(entity, 1)
                1 -> {
                    var isFirst = true
                    for (g in saleFragment.goodsList) {
                        if (entity.id != g.id) continue
                        if (isFirst) {
                            saleFragment.addNewGoods(g, 0)
                            isFirst = false
                        } else {
                            saleFragment.addOrMergeGoods(g, 0)
                        }
                    }
                }
            }
        } else {
            entity.type = 5
            // The return row is added with a count of -1.
            saleFragment.addNewGoods(entity, -1)
            saleFragment.isReturn = false // 退货只取这一行，之后的搜索 / 扫码回到销售
        }
    }

    override fun onPositive() {
        val activity = saleFragment.requireActivity()
        activity.runOnUiThread(
            WholeUiRunnable(
                saleFragment,
                1
            )
        )
        // The flags are set after the runnable is posted. Handler message 0 follows 300 ms later.
        saleFragment.allSelected = true
        saleFragment.checked = false
        saleFragment.mainHandler.sendEmptyMessageDelayed(0, 300L)
    }

    override fun onNegative() {
        // Only acts while the first pager page is showing
        if (!saleFragment.suppressClear) {
            val parent = saleFragment.activity as ActivitySale
            // The current page of the parent's pager decides whether the clear runnable is posted.
            val pagerIndex = parent.findViewById<NoScrollViewPager>(R.id.wholeSale_vp).currentItem
            if (pagerIndex == 0) {
                val activity = saleFragment.requireActivity()
                activity.runOnUiThread(
                    WholeRunnable(
                        saleFragment,
                        5
                    )
                )
            }
        }
    }

    override fun onConfirm() {
        val device = saleFragment.printerDevice
        // Reconnects using the request code held in AppPrefs and the fragment's current printer
        // device.
        saleFragment.connectDevice(AppPrefs.requestCode, device)
    }

    override fun cancel() {}
}
