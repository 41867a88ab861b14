/*
 * Routes a click to one of many owners through a single listener type: caseId picks the type that
 * target is cast to, and arg is the value handed to that owner, usually a row position. Most cases
 * pass arg straight to the owner's listener callback. Case 0 checks permission codes before
 * opening a sales screen, case 1 toggles a selection, and cases 17 and 18 act on an activity's
 * dialog state. If caseId does not match target's real type, the cast throws ClassCastException at
 * click time, not at construction, so callers must pair the two correctly.
 */
package app.callback

import android.content.Intent
import android.view.View
import app.adapter.ChargeRecordAdapter
import app.staff.RoleCheckAdapter
import app.staff.RoleTreeAdapter
import app.staff.SingleSelectAdapter
import app.sale.adapter.SaleStoreAdapter
import app.util.AppState
import app.util.ToastUtils
import adapterlist.GoodsSelectAdapter
import adapterlist.InventoryAdapter2
import adapterlist.InventoryExpAdapter
import adapterlist.StringItemAdapter
import adapterlist.StringSelectAdapter
import cn.nornefen.yunsung.activity.FragmentHome
import cn.nornefen.yunsung.activity.adapter.CollectFlowAdapter
import cn.nornefen.yunsung.activity.adapter.DeviceAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter2
import cn.nornefen.yunsung.activity.adapter.GoodsListAdapter
import cn.nornefen.yunsung.activity.adapter.GuestAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter5
import cn.nornefen.yunsung.activity.adapter.MessageAdapter
import app.sale.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.activity.adapter.StatisticsAdapter
import cn.nornefen.yunsung.activity.adapter.StringListAdapter
import cn.nornefen.yunsung.activity.adapter.StringListAdapter2
import cn.nornefen.yunsung.activity.adapter.UserAdapter
import cn.nornefen.yunsung.activity.adapter.WholeManagerAdapter
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.sale.ActivitySale
import cn.nornefen.yunsung.activity.whole.newcount.ActivityNewSelsaNix
import ui.recycler.DefineItemAdapter
import unnamed.CommonUtils

class DispatchClickListener : View.OnClickListener {
    /**
     * The meaning of arg depends on caseId. In case 0 it picks between two screens, in case 17 it
     * is a 1-based list index, and in case 21 it is ignored.
     */
    private val arg: Int
    private val target: Any
    /**
     * Selects the branch in onClick and so decides which type target must have.
     */
    private val caseId: Int

    constructor(arg: Int, caseId: Int, target: Any) {
        this.arg = arg
        this.caseId = caseId
        this.target = target
    }

    /**
     * Shortcut for the home fragment: it fixes caseId at 0 and types target as FragmentHome, so
     * the case-0 cast always holds.
     */
    constructor(arg: Int, target: FragmentHome) : super() {
        caseId = 0
        this.arg = arg
        this.target = target
    }

    override fun onClick(view: View?) {
        when (caseId) {
            0 -> {
                val fragment = target as FragmentHome
                // arg 0 opens ActivitySale only when CommonUtils.containsSplit finds code 563 for
                // AppState.currentUser; any other arg needs 672 and opens ActivityNewSelsaNix.
                // Both pass isToday=1, and without the code a toast is shown instead.
                // fragment.activity!! throws if the fragment is not attached.
                if (arg == 0) when {
                    CommonUtils.containsSplit(AppState.currentUser, "563") -> {
                        val intent = Intent(fragment.activity!!, ActivitySale::class.java)
                        intent.putExtra("isToday", 1)
                        fragment.startActivity(intent)
                    }
                    else -> ToastUtils.showToast(fragment.context, 2, "没有权限")
                } else when {
                    CommonUtils.containsSplit(AppState.currentUser, "672") -> {
                        val intent = Intent(fragment.activity!!, ActivityNewSelsaNix::class.java)
                        intent.putExtra("isToday", 1)
                        fragment.startActivity(intent)
                    }
                    else -> ToastUtils.showToast(fragment.context, 2, "没有权限")
                }
            }
            1 -> {
                val adapter = target as CollectFlowAdapter
                // Toggles arg in selectList: the first click adds it and the next removes it, so
                // this path never stores a duplicate. The total is then recalculated, the list is
                // redrawn, and the listener is told to re-check its select-all state, in that
                // order.
                if (!adapter.selectList.contains(arg)) adapter.selectList.add(arg)
                else adapter.selectList.remove(arg)
                adapter.calTotal()
                adapter.notifyDataSetChanged()
                adapter.listener.onCheckAll()
            }
            // Cases 2 to 8 and 11 to 14 only forward arg to the adapter's listener. listener is
            // used without a null check, so it must be set before any click.
            2 -> {
                val adapter = target as InStoreAdapter5
                adapter.listener.onSwitchClick(arg)
            }
            3 -> {
                val adapter = target as MessageAdapter
                adapter.listener.onCollectClick(arg)
            }
            4 -> {
                val adapter = target as UserAdapter
                adapter.listener.onItemClick(arg)
            }
            5 -> {
                val adapter = target as DeviceAdapter
                adapter.listener.onSelect(arg)
            }
            6 -> {
                val adapter = target as SaleGoodsAdapter
                adapter.listener.onModeChanged(arg)
            }
            7 -> {
                val adapter = target as GoodsAdapter
                adapter.listener.onItemClick(arg)
            }
            8 -> {
                val adapter = target as GuestAdapter
                adapter.listener.onGuestSelected(arg)
            }
            9 -> {
                val adapter = target as StringListAdapter
                // Passes the item's text, not its position. arg must be a valid index into items,
                // and the item must be a String, or the cast throws.
                adapter.listener.onStringSelected(adapter.items[arg] as String)
            }
            10 -> {
                val adapter = target as StringListAdapter2
                // Same as case 9, for StringListAdapter2.
                adapter.listener.onStringSelected(adapter.items[arg] as String)
            }
            11 -> {
                val adapter = target as GoodsImageAdapter2
                adapter.listener.onItemClick(arg)
            }
            12 -> {
                val adapter = target as WholeManagerAdapter
                adapter.listener.onItemDelete(arg)
            }
            13 -> {
                val adapter = target as StatisticsAdapter
                adapter.listener.onStatisticsClick(arg)
            }
            14 -> {
                val adapter = target as GoodsListAdapter
                adapter.listener.onItemClick(arg)
            }
            // No caller passes 15 or 24; their adapters' listeners have no such click method.
            15 -> {}
            16 -> {
                val adapter = target as DefineItemAdapter
                adapter.listener.onEdit(arg)
            }
            17 -> {
                val atv = target as ActivityShopAccountNew
                atv.dialog!!.dismiss()
                // arg is 1-based here: arg 1 writes vipList[0]. The dialog is dismissed first, and
                // the edit text is then stored as the wallet exactly as typed.
                atv.adapter!!.vipList!![arg - 1].wallet = atv.editText!!.text.toString()
                atv.adapter!!.notifyDataSetChanged()
                if (atv.adapter!!.vipList != null && !atv.adapter!!.showDetail) {
                    // Outside detail mode, money becomes the sum of all wallets, with null counted
                    // as 0. For example "12.5", null and "3" give "15.5". A non-null wallet that
                    // does not parse as a number is also counted as 0.
                    var f = 0.0
                    atv.adapter!!.vipList!!.forEach {
                        f += if (it.wallet == null) 0.0
                        else it.wallet!!.toDoubleOrNull() ?: 0.0
                    }
                    atv.adapter!!.money = f.toString()
                    atv.adapter!!.notifyDataSetChanged()
                }
                // Message 1 is posted to the activity's handler after 400 ms, whether or not the
                // total was recomputed.
                atv.handler.sendEmptyMessageDelayed(1, 400)
            }
            18 -> {
                val atv = target as AtyInventoryScaleThree
                atv.bottomDialog!!.dismiss()
                // Each checked goods item is sent through addGoodsRequest with arg, a fixed 0, its
                // own commcode and an empty string. An empty checked list sends nothing.
                atv.imageAdapter!!.checkedGoods
                    .forEach { atv.addGoodsRequest(it, arg, 0, it.commcode, "") }
            }
            19 -> {
                val adapter = target as GoodsSelectAdapter
                // With ?. the click does nothing when no listener is set, unlike the cases that
                // use a plain listener or !!.
                adapter.listener?.onItemClick(arg)
            }
            20 -> {
                val adapter = target as InventoryExpAdapter
                adapter.listener?.onGroupDelete(arg)
            }
            21 -> {
                val adapter = target as InventoryAdapter2
                // arg is ignored; only the footer action fires.
                adapter.actionListener.onFooterClick()
            }
            22 -> {
                val adapter = target as StringSelectAdapter
                adapter.l?.setPosition(arg)
            }
            23 -> {
                val adapter = target as StringItemAdapter
                adapter.host.setPosition(arg)
            }
            24 -> {}
            25 -> {
                val adapter = target as SaleStoreAdapter
                // Hands the listener both the row's data from listData and its position, so arg
                // must be in range for listData.
                adapter.listener!!.onItemClick(adapter.listData[arg], arg)
            }
            26 -> {
                val adapter = target as RoleTreeAdapter
                adapter.listener.onToggle(arg)
            }
            27 -> {
                val adapter = target as RoleCheckAdapter
                adapter.listener.onToggle(arg)
            }
            28 -> {
                val adapter = target as SingleSelectAdapter
                adapter.listener.onSelect(arg)
            }
            else -> {
                // Any caseId below 0 or above 28 lands here and expects a ChargeRecordAdapter;
                // when its activity is null the click does nothing.
                val adapter = target as ChargeRecordAdapter
                adapter.activity?.setPosition(arg)
            }
        }
    }
}
