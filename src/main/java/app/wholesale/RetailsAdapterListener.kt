/*
 * Turns item actions from the sale goods list into edits on FragmentRetails' goods, dialogs and
 * screens. Adapter group positions run two ahead of fragment.goods, so handlers index
 * goods[groupPosition - 2]. Before changing a price, a quantity or a group, a handler checks an
 * item's promotion id and, for -5, asks for confirmation first. Confirming runs the same edit, and
 * quantity edits also reset every item's price and promotion. Quantity and delete edits end in
 * fragment.calcPromotions, while price edits hand off to fragment.showPriceDialog with a mode
 * number.
 */
package app.wholesale

import android.content.Intent
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.activity.sale.ActivityExchangeVoucher
import cn.nornefen.yunsung.activity.sale.ActivitySelectDiscounter
import cn.nornefen.yunsung.activity.vip.ActivitySelectVip
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import unnamed.CommonUtils

/**
 * Keeps no state of its own, and all data lives in fragment.goods and fragment.adapter.
 */
class RetailsAdapterListener(val fragment: FragmentRetails) : SaleGoodsAdapter.OnItemActionListener {

    override fun onChildAdd(groupPosition: Int, childPosition: Int) {
        // Unlike the price handlers, this passes the already shifted goods index to showPromotion,
        // so groupPosition 2 becomes 0.
        fragment.showPromotion(groupPosition - 2, childPosition, 0)
    }

    override fun onChildSubtract(groupPosition: Int, childPosition: Int) {
        // Only users for whom containsSplit matches "743" may go on, and others get a
        // no-permission toast.
        if (CommonUtils.containsSplit(AppState.currentUser, "743")) {
            val cs = fragment.goods[groupPosition - 2].item!![childPosition]
            if (cs.currentProm != null) {
                // With id -5 the mode-6 price dialog opens only after confirmation, and cancelling
                // does nothing.
                if (AdapterUtils.getPromId(cs) == -5) {
                    TipDialogs.showCustomConfirm(fragment.context,
                            "修改价格后会把 整单改价 商品恢复成原价，是否继续执行？",
                            "否",
                            object : TipDialogs.TipDialogListener {
                                override fun onConfirm() {
                                    fragment.showPriceDialog(groupPosition, childPosition, 6, false)
                                }

                                override fun cancel() {

                                }
                            })
                    return
                }
            }
            // Reached when there is no current promotion or its id is not -5, and it makes the
            // same call as the confirm path.
            fragment.showPriceDialog(groupPosition, childPosition, 6, false)
        } else {
            ToastUtils.showToast(fragment.context, 1, "没有权限")
        }
    }

    override fun onChildPriceEdit(groupPosition: Int, childPosition: Int) {
        // The item is looked up only for the promotion check, and the dialog receives the raw
        // groupPosition.
        val cs = fragment.goods[groupPosition - 2].item!![childPosition]
        if (cs.currentProm != null) {
            // -5 marks goods repriced by a whole-order price change
            if (AdapterUtils.getPromId(cs) == -5) {
                TipDialogs.showCustomConfirm(fragment.context,
                        "修改数量会把整单改价商品恢复成原价，是否继续执行？",
                        "否",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                fragment.showPriceDialog(groupPosition, childPosition, 3, false)
                            }

                            override fun cancel() {

                            }
                        })
                return
            }
        }
        fragment.showPriceDialog(groupPosition, childPosition, 3, false)
    }

    override fun onChildDiscountEdit(groupPosition: Int, childPosition: Int) {
        fragment.showSaleEditDialog(groupPosition, childPosition, false)
    }

    override fun onChildStockEdit(groupPosition: Int, childPosition: Int) {
        // One less than the current quantity, computed before any dialog so that confirming
        // applies the value from the tap. For example, num 3 gives 2, and num 1 gives 0, which is
        // stored as -1.
        val goodsnum = fragment.goods[groupPosition - 2].item!![childPosition].num!! - 1
        val cs = fragment.goods[groupPosition - 2].item!![childPosition]
        if (cs.currentProm != null) {
            if (AdapterUtils.getPromId(cs) == -5) {
                TipDialogs.showCustomConfirm(fragment.context,
                        "修改数量会把整单改价商品恢复成原价，是否继续执行？",
                        "否",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                // This is the outer item, because the cs inside the loop below
                                // shadows it.
                                cs.num = if (goodsnum == 0) -1 else goodsnum
                                // Confirming undoes the whole-order repricing on every item of
                                // every group: it unlocks the item, copies price back into priceC
                                // and resets currentProm to the first prom entry, or null when
                                // prom is null or empty.
                                fragment.goods.forEach {
                                    CommonUtils.getItemIterator(it).forEach { cs ->
                                        cs.lock = false
                                        cs.priceC = cs.price
                                        cs.currentProm = if (cs.prom == null || cs.prom!!.size == 0) null else cs.prom!![0]
                                    }
                                }
                                fragment.calcPromotions(groupPosition)
                            }

                            override fun cancel() {

                            }
                        })
                return
            }
        }
        // Without id -5 the quantity changes at once, with no prompt.
        cs.num = if (goodsnum == 0) -1 else goodsnum
        fragment.calcPromotions(groupPosition)
    }

    override fun onGroupPriceEdit(groupPosition: Int) {
        // This group-wide edit checks only the group's first item for -5.
        val cs = fragment.goods[groupPosition - 2].item!![0]
        if (cs.currentProm != null) {
            if (AdapterUtils.getPromId(cs) == -5) {
                TipDialogs.showCustomConfirm(fragment.context,
                        "批量修改数量后会把 整单改价 商品恢复成原价，是否继续执行？",
                        "否",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                fragment.showPriceDialog(groupPosition, 0, 4, false)
                            }

                            override fun cancel() {

                            }
                        })
                return
            }
        }
        fragment.showPriceDialog(groupPosition, 0, 4, false)
    }

    override fun onVipClear() {
        fragment.goods.forEach {
            // return@c only skips to the next item, so every item whose promotion id is -1 loses
            // its current promotion.
            CommonUtils.getItemIterator(it).forEach c@{ cs ->
                if (cs.currentProm != null) {
                    if (AdapterUtils.getPromId(cs) == -1) {
                        cs.currentProm = null
                        return@c
                    }
                }
            }
        }
        // The voucher is dropped before the recalculation, so calcPromotions(-1) sees the cleared
        // state.
        fragment.adapter!!.voucher = null
        fragment.calcPromotions(-1)
    }

    override fun onCouponUse() {
        // The fragment's onActivityResult receives the result under request code 186. activity!!
        // throws if the fragment is detached.
        fragment.startActivityForResult(Intent(fragment.context, ActivitySelectVip::class.java), 186)
        fragment.activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    override fun onAwardSelect(groupPosition: Int) {
        // Same permission rule as onChildSubtract, here gating the mode-5 group price dialog.
        if (CommonUtils.containsSplit(AppState.currentUser, "743")) {
            val cs = fragment.goods[groupPosition - 2].item!![0]
            if (cs.currentProm != null) {
                if (AdapterUtils.getPromId(cs) == -5) {
                    TipDialogs.showCustomConfirm(fragment.context,
                            "批量修改价格后会把 整单改价 商品恢复成原价，是否继续执行？",
                            "否",
                            object : TipDialogs.TipDialogListener {
                                override fun onConfirm() {
                                    fragment.showPriceDialog(groupPosition, 0, 5, false)
                                }

                                override fun cancel() {

                                }
                            })
                    return
                }
            }
            fragment.showPriceDialog(groupPosition, 0, 5, false)
        } else {
            ToastUtils.showToast(fragment.context, 1, "没有权限")
        }
    }

    override fun onSubmit() {
        val intent = Intent(fragment.context, ActivityExchangeVoucher::class.java)
        // Passes the adapter's vip as extra "data" under request code 380, and a null adapter
        // throws.
        intent.putExtra("data", fragment.adapter!!.vip)
        fragment.startActivityForResult(intent, 380)
    }

    override fun onRefresh() {
        val intent = Intent(fragment.context, ActivitySelectDiscounter::class.java)
        intent.putExtra("data", fragment.adapter!!.vip)
        // Sends both vip and voucher, and the result comes back under request code 379.
        intent.putExtra("ve", fragment.adapter!!.voucher)
        fragment.startActivityForResult(intent, 379)
    }

    override fun onSaveOrder() {
        // Saving only recalculates promotions for the whole list, as onPromotionsChanged does.
        fragment.calcPromotions(-1)
    }

    override fun onPromotionsChanged() {
        fragment.calcPromotions(-1)
    }

    override fun onGroupDelete(groupPosition: Int) {
        // The -5 prompt is considered only when there is more than one group. It checks the first
        // item of goods[0], not the tapped group, and calls getPromId without the currentProm null
        // check used elsewhere.
        if (fragment.goods.size > 1) {
            val cs = fragment.goods[0].item!![0]
            if (AdapterUtils.getPromId(cs) == -5) {
                TipDialogs.showCustomConfirm(fragment.context,
                        "删除商品会把整单改价其他商品恢复成原价，是否继续执行？",
                        "否",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                // Removes the group and refreshes promotions, then passes the
                                // shifted index to calcPromotions rather than the raw position.
                                fragment.goods.removeAt(groupPosition - 2)
                                fragment.refreshPromotions()
                                fragment.calcPromotions(groupPosition - 2)
                            }

                            override fun cancel() {

                            }
                        })
                return
            }
        }
        // Otherwise it always asks before deleting, naming the group's commcode.
        val g = fragment.goods[groupPosition - 2]
        TipDialogs.showCustomConfirm(fragment.context,
                "确认删除货号${g.commcode}?",
                "否",
                object : TipDialogs.TipDialogListener {
                    override fun onConfirm() {
                        fragment.goods.removeAt(groupPosition - 2)
                        fragment.refreshPromotions()
                        fragment.calcPromotions(groupPosition - 2)
                    }

                    override fun cancel() {
                    }
                })
    }

    override fun onChildNumChange(groupPosition: Int, childPosition: Int) {
        val cs = fragment.goods[groupPosition - 2].item!![childPosition]
        // For example, num 4 gives 5, which is then compared with the item's stock.
        val goodsnum = cs.num!! + 1
        if (goodsnum > AdapterUtils.getStockInt(cs)) {
            // The stock limit applies only when negativestock is exactly 0, and a null setting
            // skips the check.
            if (AppState.companySetting!!.negativestock?.equals(0) == true) {
                ToastUtils.showToast(fragment.context, 2, "数量不能超过库存数量")
                return
            }
        }
        if (cs.currentProm != null) {
            if (AdapterUtils.getPromId(cs) == -5) {
                TipDialogs.showCustomConfirm(fragment.context,
                        "修改数量会把整单改价商品恢复成原价，是否继续执行？",
                        "否",
                        object : TipDialogs.TipDialogListener {
                            override fun onConfirm() {
                                // goodsnum is 0 here only when num was -1, and it is then stored
                                // as 1.
                                fragment.goods[groupPosition - 2].item?.get(childPosition)?.num = if (goodsnum == 0) 1 else goodsnum
                                fragment.goods.forEach {
                                    CommonUtils.getItemIterator(it).forEach { cs ->
                                        cs.lock = false
                                        cs.priceC = cs.price
                                        cs.currentProm = if (cs.prom == null || cs.prom!!.size == 0) null else cs.prom!![0]
                                    }
                                }
                                fragment.calcPromotions(groupPosition)
                            }

                            override fun cancel() {

                            }
                        })
                return
            }
        }
        // A num of -1, as set by onChildStockEdit, gives goodsnum 0, and the item becomes 1 if
        // stock allows. For example, with stock 0 and negativestock 0 the toast shows and num
        // stays -1.
        if (goodsnum == 0) {
            if (goodsnum + 1 > AdapterUtils.getStockInt(cs)) {
                if (AppState.companySetting!!.negativestock?.equals(0) == true) {
                    ToastUtils.showToast(fragment.context, 2, "数量不能超过库存数量")
                    // Recalculates even when refusing, unlike the first stock check.
                    fragment.calcPromotions(groupPosition)
                    return
                }
            }
            fragment.goods[groupPosition - 2].item?.get(childPosition)?.num = 1
        } else {
            fragment.goods[groupPosition - 2].item?.get(childPosition)?.num = goodsnum
        }
        fragment.calcPromotions(groupPosition)
    }
}
