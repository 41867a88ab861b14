/*
 * Routes a click on a list row or dialog button to a handler picked by an integer kind, which also
 * fixes the type that owner must have. Most kinds just pass the stored position to a listener or
 * callback on an adapter or activity. A few kinds act on the owning screen directly: kinds 12 and
 * 13 write an edited cost into a goods row and recompute totals, and kind 21 stores a print
 * setting. Kind 23 applies a whole-order price change or discount to every line of a sale. The
 * handler keeps no state beyond its three constructor values.
 */
package app.callback

import android.content.Intent
import android.view.View

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.FragmentHome
import cn.nornefen.yunsung.activity.adapter.LoginSelectAdapter
import cn.nornefen.yunsung.activity.adapter.StoreAdapter2
import cn.nornefen.yunsung.activity.adapter.StringItemAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter4
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter5
import cn.nornefen.yunsung.activity.adapter.MessageAdapter
import cn.nornefen.yunsung.activity.adapter.WholeManagerAdapter
import cn.nornefen.yunsung.activity.adapter.SaleNewAdapter
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.activity.message.ActivityAdDetails
import cn.nornefen.yunsung.activity.my.AtyPrintSetting
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PromEntity

import adapterlist.BrandSelectAdapter
import adapterlist.InventoryAdapter2
import adapterlist.InventoryMergeAdapter
import adapterlist.SortEntityAdapter

import app.staff.RoleTreeAdapter
import app.staff.RoleCheckAdapter
import app.staff.SingleSelectAdapter
import app.adapter.ChargeRecordAdapter
import app.adapter.VipAdapter
import app.adapter2.InStoreDetailAdapter
import app.order.OrderListAdapter
import app.qrcode.QrCodeGoodsAdapter
import app.sale.listeners.SaleGoodsTask2
import ui.recycler.DefineItemAdapter
import goods.stock.SupplierImageAdapter
import app.util.AppState
import unnamed.addToSizeNum
import unnamed.getItemIterator
import unnamed.getSizeNum
import unnamed.userSuffix

/**
 * position and kind are fixed when the handler is built, but owner is cast with as on each click,
 * so pairing a kind with an owner of another type throws ClassCastException only when the view is
 * clicked.
 */
class ClickHandler(val position: Int, val kind: Int, val owner: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        // Any kind not listed below, including values above 28 or below 0, reaches the else branch
        // and is treated as an InStoreDetailAdapter.
        when (kind) {
            6 -> (owner as StoreAdapter2).activity?.setPosition(position)
            0 -> (owner as FragmentHome).apply {
                // Both the whole messages collection and the tapped index are sent, so the detail
                // screen gets the list and where to start in it.
                startActivity(Intent(context, ActivityAdDetails::class.java).apply { putExtra("data", messages); putExtra("pos", position) })
                // The zoom animations take effect because they are set right after startActivity;
                // activity!! throws if the fragment is no longer attached.
                activity!!.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            }
            1 -> (owner as InStoreAdapter5).listener.onPrintClick(position)
            2 -> (owner as InStoreAdapter).listener?.onGroupCostChange(position)
            3 -> (owner as MessageAdapter).listener.onContentClick()
            4 -> (owner as LoginSelectAdapter).listener.setPosition(position)
            5 -> (owner as SaleNewAdapter).callback.onItemClick(position)
            7 -> (owner as StringItemAdapter).host?.setPosition(position)
            // Unlike the other adapter kinds, the value passed on is position minus 2, so the
            // stored position sits two ahead of the group index.
            8 -> (owner as InStoreAdapter4).listener?.onGroupDelete(position - 2)
            9 -> (owner as WholeManagerAdapter).listener.onItemEdit(position)
            10 -> (owner as DefineItemAdapter).listener.onEdit(position)
            11 -> (owner as SupplierImageAdapter).listener.onItemClick(position)
            12 -> (owner as ActivityInStoreAdd).apply {
                val s = priceEditText!!.text.toString().trim()
                // The stored position is three past the list index, so position 5 edits
                // goodsList[2]; the cost is stored as trimmed text and is not parsed.
                adapter!!.goodsList[position - 3].curcost = s
                // Totals are recalculated after the write so they include the new cost, and only
                // then is the dialog closed.
                calcTotals()
                priceDialog!!.dismiss()
            }
            13 -> (owner as ActivityReStoreAdd).apply {
                val s = saveEdit!!.text.toString().trim()
                adapter!!.goodsList[position - 3].curcost = s
                recalculateTotals()
                saveDialog!!.dismiss()
            }
            14 -> (owner as OrderListAdapter).itemClickListener?.onItemClick(position)
            15 -> (owner as AtyInventoryScale).apply {
                dataHelper!!.dismiss()
                // Here position is passed to addGoodsItem for every checked good instead of naming
                // a row, and a null commcode becomes an empty string.
                for (g in saveHelper!!.checkedGoods) addGoodsItem(g, position, 0, g.commcode ?: "")
            }
            16 -> (owner as AtyInventoryScaleTwo).apply {
                helper!!.dismiss()
                for (g in saveHelper!!.checkedGoods) addGoodsItem(g, position, 0, g.commcode)
            }
            17 -> (owner as BrandSelectAdapter).listener?.onItemClick(position)
            18 -> (owner as InventoryAdapter2).actionListener.onItemClick(position)
            19 -> (owner as InventoryMergeAdapter).callback?.onKeyDown(position)
            20 -> (owner as SortEntityAdapter).callback.setPosition(position)
            22 -> (owner as QrCodeGoodsAdapter).listener.setPosition(position)
            21 -> (owner as AtyPrintSetting).apply {
                priceDialog!!.dismiss()
                val et = numberInput!!.text.toString()
                var selected = -1
                // Position picks the setting. 34 updates row 1 and stores an Int, and 35 updates
                // row 2 and stores the raw text. Any other value changes nothing, and no row is
                // redrawn.
                when (position) {
                    34 -> {
                        printAdapter!!.items[1].addConnect = et
                        selected = 1
                        getActivityContext().getSharedPreferences("yunsung", 0).run {
                            // The key carries a per-user suffix so each user keeps their own
                            // value; et.toInt() needs whole-number text.
                            edit().putInt("chargePrintSiz${userSuffix(AppState.currentUser)}", (et.toInt())).apply()
                        }
                    }
                    35 -> {
                        printAdapter!!.items[2].addConnect = et
                        selected = 2
                        getActivityContext().getSharedPreferences("yunsung", 0).run {
                            edit().putString("chargePrintSt${userSuffix(AppState.currentUser)}", et).apply()
                        }
                    }
                }
                // Only the changed row is redrawn, not the whole list.
                if (selected != -1)
                    printAdapter!!.notifyItemChanged(selected)
            }
            23 -> (owner as ActivitySaleGoods).apply {
                priceDialog!!.dismiss()
                // runOnUiThread runs the task at once when called on the main thread, as click
                // callbacks are, so it runs before the edits below.
                runOnUiThread(SaleGoodsTask2(this, 0))
                val et = priceEdit!!.text.toString()
                val list = goodsList
                when (position) {
                    // Position 0 means the text is a new order total; any other position treats it
                    // as a discount percentage.
                    0 -> {
                        val totalPrice2 = et.toDouble()
                        var total = 0
                        var totalMoney0 = 0.0
                        // The first pass sums price times quantity over every size row, plus the
                        // total quantity.
                        list.forEach {
                            it.getItemIterator().forEach { me ->
                                val num0 = me.getSizeNum()
                                totalMoney0 += me.price!!.toDouble() * num0
                                total = me.addToSizeNum(total)
                            }
                        }

                        // with no priced total the new amount is spread over the quantity instead
                        var t0 = false
                        val price = if (totalMoney0 == 0.0) {
                            t0 = true
                            totalPrice2 / total
                        } else {
                            // For example, rows priced 10 and 30 at quantity 1 give totalMoney0
                            // 40, and a new total of 20 gives a ratio of 0.5.
                            totalPrice2 / totalMoney0
                        }
                        val removeList = arrayListOf<GoodsEntity>()
                        // In the ratio case, goods priced at zero are locked at money 0.00 and
                        // taken out of the list. This way they get no share and cannot be the last
                        // row that absorbs the remainder.
                        if (!t0) {
                            list.iterator().apply {
                                while (hasNext()) {
                                    val ce = next()
                                    if (ce.price!!.toDouble() == 0.0) {
                                        ce.getItemIterator().forEach {
                                            // Each row gets a fresh promotion with id -5 that
                                            // keeps the old promotion's accpoint, so currentProm
                                            // must already be non-null.
                                            it.currentProm = PromEntity().apply {
                                                pmname = "整单改价"; id = -5; accpoint = it.currentProm!!.accpoint
                                            }
                                            it.lock = true
                                            it.money = "0.00"
                                            it.priceC = it.price
                                        }
                                        remove()
                                        removeList.add(ce)
                                    }
                                }
                            }
                        }
                        // the last item takes the remainder so the total matches exactly
                        var len1 = 0.0
                        list.forEachIndexed { index0, goodsEntity ->
                            goodsEntity.getItemIterator().withIndex().forEach { (index1, colorSize) ->
                                colorSize.currentProm = PromEntity().apply {
                                    pmname = "整单改价"; id = -5; accpoint = colorSize.currentProm!!.accpoint
                                }
                                colorSize.lock = true
                                val sizeNum = colorSize.getSizeNum()
                                colorSize.money = if (t0) {
                                    // Quantity case: a new total of 9 over quantity 3 gives 3 per
                                    // unit, each row takes sizeNum times 3, and the last row takes
                                    // what is left.
                                    if (index0 == list.size - 1 && index1 == goodsEntity.item!!.size - 1) {
                                        formatMoney(totalPrice2 - len1)
                                    } else {
                                        formatMoney(sizeNum * price).apply {
                                            len1 += toDouble()
                                        }
                                    }
                                } else {
                                    // Continuing the ratio example, the first row gets 10 × 0.5 ×
                                    // 1 = 5, len1 becomes 5, and the last row gets 20 − 5 = 15.
                                    if (index0 == list.size - 1 && index1 == goodsEntity.item!!.size - 1) {
                                        formatMoney(totalPrice2 - len1)
                                    } else {
                                        formatMoney(colorSize.price!!.toDouble() * price * sizeNum).apply {
                                            len1 += toDouble()
                                        }
                                    }
                                }
                                // The unit price is derived back from the final money, so it
                                // reflects any remainder the last row absorbed.
                                colorSize.priceC = (colorSize.money.toDouble() / sizeNum).toString()
                            }
                        }
                        // The zero-priced goods set aside earlier return at the end of the list.
                        list.addAll(removeList)
                    }
                    else -> {
                        // Discount case: every row is locked under a promotion with id -4. For
                        // example, 80 on a price of 50 at quantity 2 gives discount 0.8, priceC
                        // 40.0 and money 80.0.
                        list.forEach {
                            it.getItemIterator().forEach {
                                it.lock = true
                                val prom = PromEntity().apply {
                                    pmname = "整单折扣"; id = -4; accpoint = it.currentProm!!.accpoint
                                }
                                it.discount = et.toDouble() / 100
                                it.priceC = (it.price!!.toDouble() * it.discount).toString()
                                it.currentProm = prom
                                it.discount = et.toDouble() / 100
                                it.money = (it.discount * it.price!!.toDouble() * it.getSizeNum()).toString()
                            }
                        }
                    }
                }
                // The summary is refreshed once, after every line has changed.
                refreshSummary()
            }
            24 -> (owner as RoleTreeAdapter).listener.onSelect(position)
            25 -> (owner as RoleCheckAdapter).listener.onSelect(position)
            26 -> (owner as SingleSelectAdapter).listener.onToggle(position)
            27 -> (owner as ChargeRecordAdapter).let { it.parentActivity?.setPosition(position) }
            28 -> (owner as VipAdapter).listener.onItemClick(position)
            else -> (owner as InStoreDetailAdapter).listener.onItemClick(position)
        }
    }
}
