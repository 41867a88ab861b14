/*
 * Turns row actions from SaleGoodsAdapter into edits on the fragment's models list. Most price and
 * count edits first look up the promotion id of the size entry involved. When it is -5, a
 * confirmation dialog is shown and the edit moves into a nested TipDialogListener that runs only
 * on confirm; otherwise the edit happens at once. Edits either change ColorSize fields and call
 * refreshList, or hand a mode number to fragment.applyEdit. Adapter group positions run two ahead
 * of models indexes everywhere, and every cancel callback does nothing.
 */
package app.listeners

import android.content.Intent
import app.request.GoodsUtils
import app.util.AppState
import app.util.TipDialogs
import app.util.TipDialogs.TipDialogListener
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import cn.nornefen.yunsung.activity.sale.ActivitySelectDiscounter
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import unnamed.CommonUtils

class RetailsItemListener(
    private val fragment: FragmentYcRetails
) : SaleGoodsAdapter.OnItemActionListener {

    // 删除货号
    override fun onGroupDelete(groupPosition: Int) {
        // The extra warning check runs only when models has more than one entry, and it looks only
        // at the first size of the first model. When that warning shows, it replaces the normal
        // delete confirmation. Either way, removal happens only on confirm.
        fragment.apply {
            val size = models.size
            val models3 = models
            if (size > 1) {
                val colorSize = GoodsUtils.getItemAt(models3[0], 0)
                val promId = AdapterUtils.getPromId(colorSize)
                if (promId != null && promId == -5) {
                    TipDialogs.showCustomConfirm(context,
                        "删除商品会把整单改价其他商品恢复成原价，是否继续执行？",
                        "否", DeleteGroupCallback(this, groupPosition))
                    return
                }
            }
            // groupPosition - 2 turns the adapter position into a models index, so position 2 is
            // models[0].
            val goodsEntity: GoodsEntity = models[groupPosition - 2]
            TipDialogs.showCustomConfirm(context,
                "确认删除货号${goodsEntity.commcode}?",
                "否", DeleteGoodsCallback(this, groupPosition))
        }
    }

    // 修改价格
    override fun onChildSubtract(groupPosition: Int, childPosition: Int) {
        fragment.apply {
            val colorSize: ColorSize = models[groupPosition - 2].item!![childPosition]
            // With no current promotion, the promId lookup is skipped and the edit goes straight
            // through.
            if (colorSize.currentProm != null) {
                val promId = AdapterUtils.getPromId(colorSize)
                if (promId != null && promId == -5) {
                    TipDialogs.showCustomConfirm(context,
                        "修改价格后会把 整单改价 商品恢复成原价，是否继续执行？",
                        "否", RetryEditCallback(this, groupPosition, childPosition))
                    return
                }
            }
            // Mode 6 is the same value RetryEditCallback passes after confirmation.
            applyEdit(groupPosition, childPosition, 6, false)
        }
    }

    // 尺码数量修改
    override fun onChildNumChange(groupPosition: Int, childPosition: Int) {
        fragment.apply {
            var num: Int? = models[groupPosition - 2].item!![childPosition].num
            val newNum = num!! + 1
            num = AdapterUtils.getStockNum(models[groupPosition - 2].item!![childPosition])
            // The candidate count is num + 1, checked against getStockNum. For example, num 3 with
            // stock 3 gives 4 > 3. That is blocked with a toast only when negativestock is 0; any
            // other value, or null, lets it through. The !! on companySetting throws if it is
            // null.
            if (newNum > num) {
                val negativestock = AppState.companySetting!!.negativestock
                if (negativestock != null && negativestock == 0) {
                    ToastUtils.showToast(context, 2, "数量不能超过库存数量")
                    return
                }
            }
            val colorSize: ColorSize = models[groupPosition - 2].item!![childPosition]
            if (colorSize.currentProm != null) {
                val promId = AdapterUtils.getPromId(colorSize)
                if (promId != null && promId == -5) {
                    TipDialogs.showCustomConfirm(context,
                        "修改数量会把整单改价商品恢复成原价，是否继续执行？",
                        "否", ApplyNumChangeCallback(groupPosition, childPosition, newNum, this))
                    return
                }
            }
            // newNum is 0 only when num was -1, and that case is stored as 1.
            models[groupPosition - 2].item?.get(childPosition)?.num = if (newNum == 0) 1 else newNum
            refreshList()
        }
    }

    // 确认后修改数量并把所有商品恢复成原价
    class ApplyNumChangeCallback(
        private val groupPosition: Int,
        private val childPosition: Int,
        private val num: Int,
        private val retails: FragmentYcRetails
    ) : TipDialogListener {
        /**
         * After writing the count, every size of every model is reset: lock is cleared, price is
         * copied into priceC, and currentProm becomes the first promotion, or null when there is
         * none. The list refreshes once, after both loops.
         */
        override fun onConfirm() {
            retails.models[groupPosition - 2].item?.get(childPosition)?.num = if (num == 0) 1 else num
            for (model in retails.models) {
                for (item in CommonUtils.getItemIterator(model)) {
                    item.lock = false
                    item.priceC = item.price
                    if (item.prom == null || GoodsUtils.getPromCount(item) == 0) {
                        item.currentProm = null
                    } else {
                        item.currentProm = GoodsUtils.getPromAt(item, 0)
                    }
                }
            }
            retails.refreshList()
        }

        /**
         * Cancelling leaves counts and prices unchanged.
         */
        override fun cancel() {
        }
    }

    // 修改数量
    override fun onChildPriceEdit(groupPosition: Int, childPosition: Int) {
        // Uses the same guard as onChildSubtract but passes mode 3, either directly or through
        // RetryIncrementCallback.
        fragment.apply {
            val colorSize: ColorSize = models[groupPosition - 2].item!![childPosition]
            if (colorSize.currentProm != null) {
                val promId = AdapterUtils.getPromId(colorSize)
                if (promId != null && promId == -5) {
                    TipDialogs.showCustomConfirm(context,
                        "修改数量会把整单改价商品恢复成原价，是否继续执行？",
                        "否", RetryIncrementCallback(this, groupPosition, childPosition))
                    return
                }
            }
            applyEdit(groupPosition, childPosition, 3, false)
        }
    }

    /**
     * Runs onChildPriceEdit's mode-3 edit on confirm, using the positions captured when the dialog
     * opened.
     */
    class RetryIncrementCallback(
        private val retails: FragmentYcRetails,
        private val position: Int,
        private val childPosition: Int
    ) : TipDialogListener {
        override fun onConfirm() {
            retails.applyEdit(position, childPosition, 3, false)
        }

        override fun cancel() {
        }
    }

    /**
     * Runs onChildSubtract's mode-6 edit on confirm.
     */
    class RetryEditCallback(
        private val retails: FragmentYcRetails,
        private val position: Int,
        private val childPosition: Int
    ) : TipDialogListener {
        override fun onConfirm() {
            retails.applyEdit(position, childPosition, 6, false)
        }

        override fun cancel() {
        }
    }

    /**
     * Used by onChildStockEdit. It writes to the captured ColorSize itself and stores -1 for a
     * zero count. It then does the same reset of lock, priceC and currentProm across every item as
     * ApplyNumChangeCallback.
     */
    class SetNumPromCallback(
        private val size: ColorSize,
        private val num: Int,
        private val retails: FragmentYcRetails
    ) : TipDialogListener {
        override fun onConfirm() {
            size.num = if (num == 0) -1 else num
            for (model in retails.models) {
                for (item in CommonUtils.getItemIterator(model)) {
                    item.lock = false
                    item.priceC = item.price
                    if (item.prom == null || GoodsUtils.getPromCount(item) == 0) {
                        item.currentProm = null
                    } else {
                        item.currentProm = GoodsUtils.getPromAt(item, 0)
                    }
                }
            }
            retails.refreshList()
        }

        override fun cancel() {
        }
    }

    // 批量修改数量
    override fun onGroupPriceEdit(groupPosition: Int) {
        fragment.apply {
            // Only the group's first size is checked, and applyEdit always gets childPosition 0
            // with mode 4.
            val colorSize: ColorSize = models[groupPosition - 2].item!![0]
            if (colorSize.currentProm != null) {
                val promId = AdapterUtils.getPromId(colorSize)
                if (promId != null && promId == -5) {
                    TipDialogs.showCustomConfirm(context,
                        "批量修改数量后会把 整单改价 商品恢复成原价，是否继续执行？",
                        "否", BatchEditCallback(this, groupPosition))
                    return
                }
            }
            applyEdit(groupPosition, 0, 4, false)
        }
    }

    /**
     * Runs onGroupPriceEdit's mode-4 edit on confirm.
     */
    class BatchEditCallback(
        private val retails: FragmentYcRetails,
        private val position: Int
    ) : TipDialogListener {
        override fun onConfirm() {
            retails.applyEdit(position, 0, 4, false)
        }

        override fun cancel() {
        }
    }

    class DeleteGroupCallback(
        private val retails: FragmentYcRetails,
        private val position: Int
    ) : TipDialogListener {
        override fun onConfirm() {
            // The model is removed first, then selection is refreshed before the list;
            // DeleteGoodsCallback runs the same steps.
            retails.models.removeAt(position - 2)
            retails.refreshSelection()
            retails.refreshList()
        }

        override fun cancel() {
        }
    }

    class DeleteGoodsCallback(
        private val retails: FragmentYcRetails,
        private val position: Int
    ) : TipDialogListener {
        override fun onConfirm() {
            retails.models.removeAt(position - 2)
            retails.refreshSelection()
            retails.refreshList()
        }

        override fun cancel() {
        }
    }

    override fun onChildStockEdit(groupPosition: Int, childPosition: Int) {
        fragment.apply {
            // The count drops by one, and a result of 0 is stored as -1. For example, num 1 gives
            // 0, stored as -1, while num 5 gives 4. The !! throws if num is null.
            val size = models[groupPosition - 2].item?.get(childPosition)?.num!! - 1
            val num = models[groupPosition - 2].item!![childPosition]
            if (num.currentProm != null) {
                val promId = AdapterUtils.getPromId(num)
                if (promId != null && promId == -5) {
                    TipDialogs.showCustomConfirm(context,
                        "修改数量会把整单改价商品恢复成原价，是否继续执行？",
                        "否", SetNumPromCallback(num, size, this))
                    return
                }
            }
            num.num = if (size == 0) -1 else size
            refreshList()
        }
    }

    override fun onChildAdd(groupPosition: Int, childPosition: Int) {
        // Adding is handed to the fragment with a trailing 0 and no promotion check.
        fragment.addChild(groupPosition, childPosition, 0)
    }

    override fun onChildDiscountEdit(groupPosition: Int, childPosition: Int) {
        // Discount editing goes to the fragment with vip = false and no confirmation dialog.
        fragment.applyDiscount(groupPosition, childPosition, vip = false)
    }

    override fun onAwardSelect(groupPosition: Int) {
    }

    override fun onVipClear() {
        fragment.apply {
            // Only items whose promotion id is -1 lose currentProm; other promotions and all
            // prices stay as they are.
            for (model in models) {
                for (item in CommonUtils.getItemIterator(model)) {
                    if (item.currentProm != null) {
                        val promId = AdapterUtils.getPromId(item)
                        if (promId != null && promId == -1) {
                            item.currentProm = null
                        }
                    }
                }
            }
            refreshList()
        }
    }

    override fun onVoucherRemove() {
        fragment.refreshList()
    }

    override fun onCouponUse() {
        fragment.apply {
            // The refresh is posted to the UI thread, and activity!! throws if the fragment has no
            // activity.
            activity!!.runOnUiThread(RefreshRunnable(this, 1))
        }
    }

    override fun onRefresh() {
        fragment.apply {
            val intent = Intent(context, ActivitySelectDiscounter::class.java)
            // The adapter's vip and voucher go along as extras. Request code 379 keeps this result
            // apart from the 380 request in onSubmit.
            intent.putExtra("data", saleAdapter!!.vip)
            intent.putExtra("ve", saleAdapter!!.voucher)
            startActivityForResult(intent, 379)
        }
    }

    override fun onSubmit() {
        fragment.apply {
            val intent = Intent(context, ActivityExchangeVoucher::class.java)
            intent.putExtra("data", saleAdapter!!.vip)
            startActivityForResult(intent, 380)
        }
    }

    override fun onSaveOrder() {
        // Saving only refreshes the list here.
        fragment.refreshList()
    }

}
