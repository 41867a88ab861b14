/*
 * Reacts to row actions in the sale goods list by changing the goodsList held by ActivitySaleGoods
 * and then calling its refreshSummary. Adapter group positions are offset by 2 from goodsList
 * indices, so the handlers subtract 2 before indexing. If a delete or quantity change touches an
 * item whose current promotion id is -5, the user must confirm in a TipDialogs prompt, and the
 * change runs only from onConfirm. A confirmed quantity change also unlocks every item in every
 * group and puts back its list price and its first promotion. Voucher, discounter and member
 * actions either refresh the summary or open another activity for a result.
 */
package app.sale.listeners

import android.content.Intent
import app.request.GoodsUtils
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.sale.ActivitySelectDiscounter
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.PromEntity
import unnamed.ItemIterators

class GoodsAdapterListener(private val goods: ActivitySaleGoods) : SaleGoodsAdapter.OnItemActionListener {

    override fun onGroupDelete(groupPosition: Int) {
        val list = goods.goodsList
        // Only the first item of goodsList[0] is checked, not the group being deleted. A list with
        // one group skips the check and goes straight to the plain delete prompt.
        val check = if (list.size > 1) {
            val f = GoodsUtils.getItemAt(list[0], 0) as ColorSize
            AdapterUtils.getPromId(f) == -5
        } else false
        if (check) {
            TipDialogs.showCustomConfirm(goods.getContext(), "删除商品会把整单改价其他商品恢复成原价，是否继续执行？", "否", object : TipDialogs.TipDialogListener {
                override fun onConfirm() {
                    // The index is worked out again at confirm time from groupPosition. For
                    // example, position 3 removes goodsList[1]. The removal is followed by
                    // unlockExpiredProms and then refreshSummary.
                    goods.goodsList.removeAt(groupPosition - 2)
                    goods.unlockExpiredProms()
                    goods.refreshSummary()
                }

                override fun cancel() {}
            })
        } else {
            // The plain prompt names the goods code of the group that would be removed.
            val g = list[groupPosition - 2]
            TipDialogs.showCustomConfirm(goods.getContext(), "确认删除货号" + g.commcode + "?", "否", object : TipDialogs.TipDialogListener {
                override fun onConfirm() {
                    goods.goodsList.removeAt(groupPosition - 2)
                    goods.unlockExpiredProms()
                    goods.refreshSummary()
                }

                override fun cancel() {}
            })
        }
    }

    /**
     * Raises a child's quantity by one. If the new count exceeds stock and
     * companySetting.negativestock is 0, only a toast is shown. Otherwise, whether over or within
     * stock, a promotion id of -5 goes through the confirm-and-reset prompt, and any other
     * promotion sets the count directly.
     */
    override fun onChildNumChange(groupPosition: Int, childPosition: Int) {
        val e = goods.goodsList[groupPosition - 2].item?.get(childPosition)
        // Throws if the child or its num is null. A num of -1 gives an i of 0, which is stored as
        // 1, so the count skips zero on the way up.
        val i = e!!.num!! + 1
        // The inner if takes the next else-if chain. The outer if's own else therefore starts at
        // the second else-if below and covers counts within stock.
        if (i > AdapterUtils.getStockInt(e)) if (AppState.companySetting!!.negativestock?.equals(0) == true) ToastUtils.show(goods.getContext(), 2, "数量不能超过库存数量")
        else if (e.currentProm != null && AdapterUtils.getPromId(e) == -5) {
            TipDialogs.showCustomConfirm(goods.getContext(), "修改数量会把整单改价商品恢复成原价，是否继续执行？", "否", object : TipDialogs.TipDialogListener {
                override fun onConfirm() {
                    goods.goodsList[groupPosition - 2].item?.get(childPosition)?.num = if (i == 0) 1 else i
                    // Resets every ColorSize in every group: it unlocks the item, copies price
                    // back into priceC and makes the first promotion in its list current, or null
                    // if it has none.
                    for (g in goods.goodsList)
                        ItemIterators.getItemIterator(g).forEach {
                            it as ColorSize
                            it.lock = false
                            it.priceC = it.price
                            it.currentProm = if (it.prom != null && GoodsUtils.getPromCount(it) != 0) GoodsUtils.getPromAt(it, 0) as PromEntity else null
                        }
                    goods.refreshSummary()
                }

                override fun cancel() {}
            })
        } else {
            goods.goodsList[groupPosition - 2].item?.get(childPosition)?.num = if (i == 0) 1 else i
            goods.refreshSummary()
        }
        else if (e.currentProm != null && AdapterUtils.getPromId(e) == -5) {
            TipDialogs.showCustomConfirm(goods.getContext(), "修改数量会把整单改价商品恢复成原价，是否继续执行？", "否", object : TipDialogs.TipDialogListener {
                override fun onConfirm() {
                    goods.goodsList[groupPosition - 2].item?.get(childPosition)?.num = if (i == 0) 1 else i
                    for (g in goods.goodsList)
                        ItemIterators.getItemIterator(g).forEach {
                            it as ColorSize
                            it.lock = false
                            it.priceC = it.price
                            it.currentProm = if (it.prom != null && GoodsUtils.getPromCount(it) != 0) GoodsUtils.getPromAt(it, 0) as PromEntity else null
                        }
                    goods.refreshSummary()
                }

                override fun cancel() {}
            })
        } else {
            goods.goodsList[groupPosition - 2].item?.get(childPosition)?.num = if (i == 0) 1 else i
            goods.refreshSummary()
        }
    }

    /**
     * Subtract does nothing here; onChildStockEdit is the handler that lowers a quantity.
     */
    override fun onChildSubtract(groupPosition: Int, childPosition: Int) = Unit

    /**
     * Opens the promotion popup in mode 0 for the child, with the group index already adjusted by
     * 2.
     */
    override fun onChildAdd(groupPosition: Int, childPosition: Int) = goods.showPromPopup(groupPosition - 2, childPosition, 0)

    /**
     * Passes the unadjusted adapter groupPosition on to showSizeEditDialog.
     */
    override fun onChildDiscountEdit(groupPosition: Int, childPosition: Int) = goods.showSizeEditDialog(groupPosition, childPosition)

    override fun onAwardSelect(position: Int) = Unit

    /**
     * Lowers a child's quantity by one, with the same -5 prompt and full reset as onChildNumChange
     * but no stock check. A result of 0 is stored as -1; for example, num 1 becomes -1, so the
     * count skips zero on the way down.
     */
    override fun onChildStockEdit(groupPosition: Int, childPosition: Int) {
        val e = goods.goodsList[groupPosition - 2].item?.get(childPosition)
        val i = e!!.num!! - 1
        if (e.currentProm != null && AdapterUtils.getPromId(e) == -5) {
            TipDialogs.showCustomConfirm(goods.getContext(), "修改数量会把整单改价商品恢复成原价，是否继续执行？", "否", object : TipDialogs.TipDialogListener {
                override fun onConfirm() {
                    e.num = if (i == 0) -1 else i
                    for (g in goods.goodsList)
                        ItemIterators.getItemIterator(g).forEach {
                            it as ColorSize
                            it.lock = false
                            it.priceC = it.price
                            it.currentProm = if (it.prom != null && GoodsUtils.getPromCount(it) != 0) GoodsUtils.getPromAt(it, 0) as PromEntity else null
                        }
                    goods.refreshSummary()
                }

                override fun cancel() {}
            })
        } else {
            e.num = if (i == 0) -1 else i
            goods.refreshSummary()
        }
    }

    /**
     * Opens the number dialog in mode 3 for one child, behind the -5 prompt. getItemOrEx supplies
     * the child cast to ColorSize. Confirming here opens the dialog without first resetting the
     * other items.
     */
    override fun onChildPriceEdit(groupPosition: Int, childPosition: Int) {
        val e = AdapterUtils.getItemOrEx(goods.goodsList[groupPosition - 2], childPosition, "models [groupPosition - 2].item!![childPosition]") as ColorSize
        if (e.currentProm != null && AdapterUtils.getPromId(e) == -5) {
            TipDialogs.showCustomConfirm(goods.getContext(), "修改数量会把整单改价商品恢复成原价，是否继续执行？", "否", object : TipDialogs.TipDialogListener {
                override fun onConfirm() = goods.showNumDialog(groupPosition, childPosition, 3, false)

                override fun cancel() {}
            })
        } else goods.showNumDialog(groupPosition, childPosition, 3, false)
    }

    /**
     * Group-wide edit: opens the number dialog in mode 4 on child 0. Whether to prompt is decided
     * from the group's first item only.
     */
    override fun onGroupPriceEdit(groupPosition: Int) {
        val e = goods.goodsList[groupPosition - 2].item!![0]
        if (e.currentProm != null && AdapterUtils.getPromId(e) == -5) {
            TipDialogs.showCustomConfirm(goods.getContext(), "批量修改数量后会把 整单改价 商品恢复成原价，是否继续执行？", "否", object : TipDialogs.TipDialogListener {
                override fun onConfirm() = goods.showNumDialog(groupPosition, 0, 4, false)

                override fun cancel() {}
            })
        } else goods.showNumDialog(groupPosition, 0, 4, false)
    }

    override fun onVoucherRemove() = goods.refreshSummary()

    /**
     * Posts a SaleGoodsTask of kind 0, which shows the soft keyboard on the search field.
     */
    override fun onCouponUse() = goods.runOnUiThread(SaleGoodsTask(goods, 0))

    /**
     * Clears every current promotion with id -1 across all groups, leaves other promotions as they
     * are, then refreshes.
     */
    override fun onVipClear() {
        for (g in goods.goodsList)
            ItemIterators.getItemIterator(g).forEach {
                it as ColorSize
                if (it.currentProm != null && AdapterUtils.getPromId(it) == -1) it.currentProm = null
            }
        goods.refreshSummary()
    }

    override fun onSaveOrder() = goods.refreshSummary()

    /**
     * Sends the adapter's vip under "data". Request code 380 tells this result apart from the
     * discounter's 379.
     */
    override fun onSubmit() {
        val i = Intent(goods.getContext(), ActivityExchangeVoucher::class.java)
        i.putExtra("data", goods.saleAdapter!!.vip)
        goods.startActivityForResult(i, 380)
    }

    /**
     * Sends the current vip and voucher. Throws if saleAdapter is null.
     */
    override fun onRefresh() {
        val i = Intent(goods.getContext(), ActivitySelectDiscounter::class.java)
        i.putExtra("data", goods.saleAdapter!!.vip)
        i.putExtra("ve", goods.saleAdapter!!.voucher)
        goods.startActivityForResult(i, 379)
    }
}
