/*
 * Handles the row and group buttons of the wholesale goods list. Some buttons change ColorSize
 * counts in mAdapter's list and then call refreshTotals, while others hand off to the fragment's
 * quantity dialog (modes 10, 9, 8, 6 and 4) or its season popup. Removals and a repeated decrement
 * first ask through TipDialogs, and the nested listeners apply the change only on confirm. In
 * every method, signal is the group index into mAdapter.list and index is the row inside that
 * group.
 */
package app.wholesale

import app.adapter2.WholeGoodsAdapter
import app.callback.ProgressOrRemoveTask
import app.inventory.listeners.GoodsRemoveTask
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import unnamed.CommonUtils

class GoodsEditListener(private val fragment: WholesaleFragment) : WholeGoodsAdapter.OnGoodsActionListener {

    override fun onChildAdd(signal: Int, index: Int) {
        // This runs only outside retailMode, and only for users that containsSplit matches against
        // 744; everyone else gets a toast.
        if (!fragment.retailMode) {
            if (CommonUtils.containsSplit(AppState.currentUser, "744"))
                fragment.showQuantityDialog(signal, index, 10)
            else
                ToastUtils.showToast(fragment.context, 1, "无权限")
        }
    }

    override fun onChildSub(signal: Int, index: Int) {
        fragment.showSeasonPopup(signal, index, false)
    }

    override fun onChildEdit(signal: Int, index: Int) {
        val adapter = fragment.mAdapter!!
        val item = AdapterUtils.getColorSizeItem(adapter.list[signal], index, "mAdapter!!.list[groupPos…on].item!![childPosition]") as ColorSize
        item.num = item.num!! + 1
        // A type-5 row whose size count is no longer negative is handled in one of two ways. It is
        // dropped when another row for the same citem exists with a type other than 5; otherwise
        // it gets a new type.
        if (item.type == 5 && CommonUtils.getSizeNum(item) >= 0) {
            // first row with the same colour/size item whose type is not 5
            var exist: ColorSize? = null
            val iterator = AdapterUtils.getItemIterator(fragment.mAdapter!!.list[signal])
            while (iterator.hasNext()) {
                val old = iterator.next() as ColorSize
                if (old.citem == item.citem && old.type != 5) {
                    exist = old
                    break
                }
            }
            if (exist != null) {
                fragment.mAdapter!!.list[signal].item!!.removeAt(index)
            } else {
                val incount = item.incount
                // For example, incount 3 gives type 2, while an incount of null or 0 gives type 1.
                item.type = if (incount != null && incount > 0) 2 else 1
            }
        }
        fragment.refreshTotals(signal)
    }

    override fun onChildDelete(signal: Int, index: Int) {
        val adapter = fragment.mAdapter!!
        val entity = adapter.list[signal]
        val item = AdapterUtils.getColorSizeItem(entity, index, "goods.item!![childPosition]") as ColorSize
        // incount must be non-null here, or the !! throws.
        val incount = entity.incount!!
        // With a supplier set and incount of 2 or more, only the first delete on this goods entity
        // asks for confirmation. isFirstNotice is cleared before the prompt, so later deletes
        // decrement at once, and the confirmed decrement runs in DecreaseCountConfirm.
        if (incount >= 2 && fragment.supplier != null) {
            if (entity.isFirstNotice) {
                entity.isFirstNotice = false
                TipDialogs.showConfirmCancel(fragment.context, "进货次数大于2次，确定继续？", DecreaseCountConfirm(item, fragment, signal))
                return
            }
        }
        item.num = item.num!! - 1
        // A count that drops below zero marks the row as type 5. For example, num 0 becomes -1 and
        // the type becomes 5, while a row already at type 5 is left alone.
        if (item.num!! < 0 && item.type != 5) {
            item.type = 5
        }
        fragment.refreshTotals(signal)
    }

    override fun onChildNumChange(signal: Int, index: Int) {
        fragment.showQuantityDialog(signal, index, 9)
    }

    override fun onChildTypeChange(signal: Int, index: Int) {
        val adapter = fragment.mAdapter!!
        val entity = adapter.list[signal]
        val item = AdapterUtils.getColorSizeItem(entity, index, "goodsEntity.item!![childPosition]") as ColorSize
        TipDialogs.showConfirmCancel(fragment.context, "确定删除 ${item.colorname}、${item.sizename} ？", DeleteSizeConfirm(index, signal, fragment, entity))
    }

    override fun onChildSizeClick(signal: Int, index: Int) {
        // This is the reverse of onChildAdd: it runs only in retailMode, applies the same 744
        // check and opens the dialog in mode 8.
        if (fragment.retailMode) {
            if (CommonUtils.containsSplit(AppState.currentUser, "744"))
                fragment.showQuantityDialog(signal, index, 8)
            else
                ToastUtils.showToast(fragment.context, 1, "无权限")
        }
    }

    override fun onGroupClick(signal: Int) {
        fragment.showQuantityDialog(signal, 0, 4)
    }

    override fun onGroupDelete(signal: Int) {
        val adapter = fragment.mAdapter!!
        val entity = adapter.list[signal]
        TipDialogs.showConfirmCancel(fragment.context!!, "确定删除 ${entity.commcode} 商品？", DeleteGoodsConfirm(fragment, signal))
    }

    /** Group price button: the number dialog in price mode 6, as on ActivityWholeSaleReBuild. */
    override fun onGroupChangePrice(signal: Int) {
        fragment.showQuantityDialog(signal, 0, 6)
    }

    /**
     * Once the user confirms the prompt, applies the same decrement and type-5 rule as
     * onChildDelete.
     */
    class DecreaseCountConfirm(private val size: ColorSize, private val fragment: WholesaleFragment, private val signal: Int) : TipDialogs.TipDialogListener {

        override fun onConfirm() {
            size.num = size.num!! - 1
            if (size.num!! < 0 && size.type != 5) {
                size.type = 5
            }
            fragment.refreshTotals(signal)
        }

        override fun cancel() {}
    }

    /**
     * After confirmation, removes a single colour and size row of entity by running
     * GoodsRemoveTask with code 2 on the UI thread.
     */
    class DeleteSizeConfirm(private val index: Int, private val signal: Int, private val fragment: WholesaleFragment, private val entity: GoodsEntity) : TipDialogs.TipDialogListener {

        override fun onConfirm() {
            fragment.activity!!.runOnUiThread(GoodsRemoveTask(entity, index, fragment, signal, 2))
        }

        override fun cancel() {}
    }

    /**
     * After confirmation, removes the whole goods group at signal by running ProgressOrRemoveTask
     * with code 2 on the UI thread.
     */
    class DeleteGoodsConfirm(private val fragment: WholesaleFragment, private val signal: Int) : TipDialogs.TipDialogListener {

        override fun onConfirm() {
            fragment.activity!!.runOnUiThread(ProgressOrRemoveTask(signal, 2, fragment))
        }

        override fun cancel() {}
    }
}
