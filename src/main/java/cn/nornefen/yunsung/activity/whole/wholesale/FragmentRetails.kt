/*
 * Runs a retail checkout page. Its cart holds goods, each with color/size rows, and is filled by
 * keyword search, scanner broadcasts, a browse grid and picks returned from other screens. Every
 * cart change ends in calcPromotions, which prices unlocked rows by the type of their current
 * promotion. It then calls refreshAndExpand, which layers member discounts, vouchers, card awards
 * and points on top, stores totals in state and expands one list group. Adapter group positions
 * run two ahead of indexes into goods, so callers convert with plus or minus 2. Dialogs and popups
 * are built lazily and reused, and findView caches views until the view is destroyed.
 */
package cn.nornefen.yunsung.activity.whole.wholesale

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SwitchClickListener
import app.callback.BaseFragment
import app.callback.DialogDismissListener
import app.callback.DismissHandler
import app.callback.SearchActionListener as MessageDispatcher
import app.inventory.listeners.ExpandGroupClickListener
import app.labelprint.FocusRouter
import app.request.GoodsUtils
import app.sale.listeners.PromComparator
import app.sale.listeners.PromEntityComparator
import app.sale.listeners.SaleDialogClick
import app.util.AppState
import app.util.MoneyFormatter
import app.util.ToastUtils
import app.util.WindowUtil
import app.wholesale.MultiActionClickListener
import app.wholesale.PriceEditClickListener
import app.wholesale.PromClickListener
import app.wholesale.RetailClickListener
import app.wholesale.RetailsAdapterListener
import app.wholesale.RetailsCallbacks
import app.wholesale.RetailsClickListener
import app.wholesale.RetailsClickListener2
import app.wholesale.RetailsDismissListener
import app.wholesale.RetailsPopupDismissListener
import app.wholesale.RetailsRunnable
import app.wholesale.RetailsSearchWatcher
import app.wholesale.RetailsTabListener
import app.wholesale.RetailsTaskRunnable
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity as QrCodeActivity
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.adapter.MultiClickListener
import cn.nornefen.yunsung.activity.adapter.MultiClickListener2
import cn.nornefen.yunsung.activity.adapter.PromAdapter
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.RulerEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.entity.TempProm
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VoucherEntity
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import androidx.core.util.keyIterator
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers
import org.xutils.http.RequestParams
import org.xutils.x
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import request.getPromAt
import request.getPromCount
import com.google.zxing.integration.android.IntentIntegrator
import unnamed.CommonUtils
import unnamed.SizeUtils
import unnamed.addToSizeNum
import unnamed.getItemIterator
import unnamed.getSizeNum

/**
 * The class implements the EasyPermissions callbacks so that the camera request made in
 * checkPermission reports back here.
 */
@SuppressLint("InflateParams")
class FragmentRetails : BaseFragment(), EasyPermissions.PermissionCallbacks {


	/**
	 * ScanReceiver turns a hardware scanner broadcast into searchGoods. onActivityCreated
	 * registers it only when Build.BRAND matches the checked value, and onDestroy unregisters it.
	 */
	class ScanReceiver(val retails: FragmentRetails) : BroadcastReceiver() {

		// 扫描
		override fun onReceive(context: Context, intent: Intent) {
			if (CommonUtils.isIntentAction(intent, "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED")) {
				// Scans are ignored while retail is disabled or when the broadcast has no "data".
				// The cloud-warehouse counter (ActivityWholeYcSale) hosts this page too; it has no retail switch.
				if ((retails.activity as? ActivitySale)?.isRetailEnable != false && intent.getStringExtra("data") != null) {
					retails.searchGoods(intent.getStringExtra("data")!!)
				}
			}
		}
	}

	/**
	 * Applies a promotion picked in the popup from showPromotion to one color/size row.
	 * groupPosition here indexes goods directly. Mode 0 also clears tempIsLock. Any other mode
	 * also clears isScanning, closes editDialog and shows a success toast.
	 */
	class PromSelectListener(val mode: Int, val groupPosition: Int, val childPosition: Int
		, val retails: FragmentRetails) : PromAdapter.OnPromSelectListener {

		override fun onPromSelected(item: PromEntity) {
			when (mode) {
				0 -> {
					val cs = retails.goods[groupPosition].item!![childPosition]
					// Both modes unlock the row and reset priceC to the list price, so
					// calcPromotions prices the row by the new promotion rather than by a kept
					// manual price.
					cs.currentProm = item
					cs.lock = false
					cs.tempIsLock = false
					cs.priceC = cs.price
				}
				else -> {
					val cs = retails.goods[groupPosition].item!![childPosition]
					cs.currentProm = item
					cs.lock = false
					cs.priceC = cs.price
					retails.isScanning = false
					retails.editDialog!!.dismiss()
					ToastUtils.showResultToast(retails.context, 10, 1, "修改活动成功")
				}
			}
			// Adding 2 turns the goods index into the adapter group, so that row's group is the
			// one left expanded after recalculation.
			retails.calcPromotions(groupPosition + 2)
			retails.filterPopup!!.dismiss()
		}
	}


    companion object {
        /** Named (to no effect) by MultiActionClickListener's FragmentYcRetails branch. */
        const val SCAN_TYPE = 0

        /**
         * Only the first row of goods[0] is checked. If its promotion id is -5, message 0 goes to
         * uiHandler and the scan is not started. Otherwise checkPermission runs, which starts the
         * payment-code scan once the camera is allowed.
         */
        fun checkPromotionStock(retails: FragmentRetails) {
            if (retails.goods.size > 0) {
                val it = retails.goods[0]
                val items = AdapterUtils.getColorSizeItem(it, 0, "goods[0].item!![0]")
                if (items.currentProm != null) {
                    val pId = AdapterUtils.getPromId(items)
                    if (pId != null && pId == -5) {
                        retails.uiHandler.sendEmptyMessage(0)
                        return
                    }
                }
            }
            retails.checkPermission()
        }

        // Enables the confirm button while at least one color/size has a non-zero quantity
        fun refreshConfirmState(retails: FragmentRetails) {
            for (colorSize in retails.sizeAdapter!!.colorSizes) {
                colorSize.num!!.toInt()
            }
            // firstOrNull stops at the first row whose num is not 0, so one non-zero row is
            // enough; an empty list leaves the button disabled.
            retails.confirmView!!.isEnabled = retails.sizeAdapter!!.colorSizes.firstOrNull { it.num != 0 } != null
        }

        /**
         * Adds one unit of a single color/size from a search hit. Unknown goods become a new
         * one-row group at the front. For known goods, a new row is appended, or the row with the
         * same citem is raised by one. Unless the company setting negativestock is exactly 1,
         * stock is checked first. A new row needs stock of at least 1, so stock "0" gives 0 < 1,
         * shows the out-of-stock toast and returns without changes. An existing row is checked
         * against addToNum(tmp, 1).
         */
        fun addGoodsToCart(retails: FragmentRetails, entity: GoodsEntity) {
            val goods = retails.goods
            val goodsEntity = goods.firstOrNull { it.id == entity.id }
            val colorSize = ColorSize()
            colorSize.citem = entity.citem.toString()
            colorSize.colorname = entity.colorname
            colorSize.sizename = entity.sizename
            colorSize.citem = entity.citem.toString()
            // index is the goods position whose group is expanded at the end. New goods go in at
            // 0, so it stays 0 for them.
            var index = 0
            if (goodsEntity == null) {
                if ((AppState.companySetting!!.negativestock == null || AppState.companySetting!!.negativestock != 1) && entity.stock!!.toInt() < 1) {
                    ToastUtils.showToast(retails.context, 2, "库存不足")
                    return
                }
                colorSize.num = 1
                colorSize.price = entity.price
                colorSize.priceC = colorSize.price
                colorSize.stock = entity.stock
                colorSize.guide = retails.vip
                colorSize.prom = entity.prom
                val prom = colorSize.prom
                // A new group's row takes its first listed promotion when there is one, else the
                // -6 "no discount" placeholder. A new row in an existing group gets null instead
                // at 376; calcPromotions later treats null as no promotion unless a member is set.
                colorSize.currentProm = if (prom != null && GoodsUtils.getPromCount(colorSize) != 0) {
                    GoodsUtils.getPromAt(colorSize, 0)
                } else {
                    PromEntity(-6, "无折扣", -6, "1", "1")
                }
                // The search hit itself becomes the cart goods, with one row holding its color,
                // size, price, stock and promotions.
                entity.item = ArrayList()
                entity.item!!.add(colorSize)
                // New goods go to the front (index 0); calcPromotions takes the adapter group, index + 2.
                goods.add(0, entity)
            } else {
                index = goods.indexOf(goodsEntity)
                // Rows are matched by citem compared as text, because ColorSize keeps citem as a
                // string while the hit has it as a number.
                val tmp = AdapterUtils.getItemIterator(goodsEntity).asSequence().firstOrNull { it.citem == entity.citem.toString() }
                if (tmp == null) {
                    colorSize.stock = entity.stock
                    colorSize.prom = entity.prom
                    colorSize.price = entity.price
                    colorSize.guide = retails.vip
                    colorSize.priceC = colorSize.price
                    if ((AppState.companySetting!!.negativestock == null || AppState.companySetting!!.negativestock != 1) && entity.stock!!.toInt() < 1) {
                        ToastUtils.showToast(retails.context, 2, "库存不足")
                        return
                    }
                    colorSize.num = 1
                    val prom2 = colorSize.prom
                    colorSize.currentProm = if (prom2 != null && GoodsUtils.getPromCount(colorSize) != 0) {
                        GoodsUtils.getPromAt(colorSize, 0)
                    } else {
                        null
                    }
                    goodsEntity.item!!.add(colorSize)
                } else {
                    if ((AppState.companySetting!!.negativestock == null || AppState.companySetting!!.negativestock != 1) && AdapterUtils.getStockInt(tmp) < CommonUtils.addToNum(tmp, 1)) {
                        ToastUtils.showToast(retails.context, 2, "库存不足")
                        return
                    }
                    // Only the quantity grows; price, promotion and guide of the existing row stay
                    // as they were.
                    tmp.num = tmp.num!! + 1
                }
            }
            // This is the same -5 check as checkPromotionStock. refreshPromotions moves every -5
            // row in the cart back to its first listed promotion before prices are recomputed.
            if (goods.size > 0) {
                val it = goods[0]
                val items = AdapterUtils.getColorSizeItem(it, 0, "goods[0].item!![0]")
                if (items.currentProm != null) {
                    val pId = AdapterUtils.getPromId(items)
                    if (pId != null && pId == -5) {
                        retails.refreshPromotions()
                    }
                }
            }
            retails.calcPromotions(index + 2)
        }
    }

    var dialogTitleView: TextView? = null
    var dialogNameView: TextView? = null
    var dialogPriceView: TextView? = null
    var dialogNumView: TextView? = null
    var dialogStockView: TextView? = null
    var dialogColorView: TextView? = null
    var dialogSizeView: TextView? = null
    var dialogSureView: View? = null
    var dialogCancelView: View? = null
    var vipPopup: CustomPopupWindow? = null
    var vipRecycler: RecyclerView? = null
    var vipAdapter: VipListAdapter2? = null
    var vipDialog: Dialog? = null
    var vipSearchEdit: EditText? = null
    var vipSureView: View? = null
    var vipTitleView: TextView? = null
    var vipTipView: TextView? = null
    var goodsPopup: CustomPopupWindow? = null
    var goodsAdapter: GoodsAdapter? = null
    var goodsRecycler: RecyclerView? = null
    var priceDialog: Dialog? = null
    /**
     * Records which showPriceDialog overload built priceDialog: 1 for the whole-order form, 2 for
     * the line form. Each overload wires different view fields and listeners, so a call from the
     * other overload rebuilds the dialog rather than reusing it.
     */
    private var priceDialogOwner = 0
    var priceEditText: EditText? = null
    var priceSureView: View? = null
    var priceTitleView: TextView? = null
    var priceTipView: TextView? = null
    var promptDialogHolder: CustomPopupWindow? = null
    var sizeRecycler: RecyclerView? = null
    var sizeAdapter: InStoreAdapter3? = null
    var confirmView: View? = null
    /**
     * adapter is assigned in onActivityCreated. calcPromotions, refreshAndExpand and the receivers
     * read the member, voucher, card flag and totals from it, so none of them may run before that.
     */
    lateinit var adapter: SaleGoodsAdapter
    var goodsAdapter2: GoodsImageAdapter? = null
    /**
     * Holds the totals refreshAndExpand computes (real money, retail, discount, unit count); it is
     * handed to the adapter as saleState.
     */
    val state = State()
    /**
     * Set in onActivityCreated from the logged-in user's account and nickname, and given to new
     * rows as their guide. The sale's member is adapter.vip instead.
     */
    var vip: VipEntity? = null
    var listener: ScanReceiver? = null
    var needRefresh = false
    /**
     * When 1, getGoodsList adds ig=1 to its request.
     */
    var ignoreMode = 0
    var filterPopup: CustomPopupWindow? = null
    var couponAdapter: PromAdapter? = null
    var recyclerView2: RecyclerView? = null
    /**
     * Set while the promotion popup from showPromotion is open; PromSelectListener clears it on
     * its non-zero mode path.
     */
    var isScanning = false
    var editDialog: Dialog? = null
    var contentView: View? = null
    var contentTitleView: TextView? = null
    /**
     * Messages are handled by MessageDispatcher with code 24; checkPromotionStock posts message 0
     * here.
     */
    val uiHandler = Handler(MessageDispatcher(this, 24))

    // Resets the sale, applies a chosen voucher or handles a scanned code
    val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the action "refeshSaleMoney" is handled. Type 100 carries a scanned code in
            // "data" and type 379 a voucher; any other type empties the cart, member, voucher and
            // search text.
            if (CommonUtils.matchesAction(intent, "refeshSaleMoney")) {
                val type = intent.getIntExtra("type", 0)
                if (type != 100) {
                    if (type != 379) {
                        goods.clear()
                        adapter!!.vip = null
                        adapter!!.voucher = null
                        (this@FragmentRetails.view?.findViewById<View>(cn.nornefen.yunsung.R.id.item_search_et) as EditText).setText("")
                    } else {
                        // A 379 broadcast without a voucher extra returns without recalculating.
                        val voucher = intent.getSerializableExtra("voucher") ?: return
                        adapter!!.voucher = voucher as VoucherEntity
                    }
                    // -1 matches no group, so after the reset or voucher change every group is
                    // collapsed.
                    calcPromotions(-1)
                } else {
                    val data = intent.getStringExtra("data")
                    // A missing extra is reported as a failed code read, while an empty string is
                    // dropped silently.
                    if (data == null) {
                        ToastUtils.showMessage(context, 10, 0, "获取二维码失败")
                    } else if (!TextUtils.isEmpty(data)) {
                        searchGoods(data)
                    }
                }
            }
        }
    }

    /**
     * Opens the whole-order dialog: kind 0 asks for a new amount, any other kind for a discount
     * percentage. SwitchClickListener gets kind with code 9 and applies the entry when confirmed.
     * The input is cleared on every open.
     */
    fun showPriceDialog(kind: Int) {
        // The dialog and its views are built once and reused on later calls, unless the line
        // editor has since taken the shared dialog.
        if (priceDialog == null || priceDialogOwner != 1) {
            // Marking ownership 1 makes a later line-editor call rebuild its own dialog rather
            // than reuse this one.
            priceDialogOwner = 1
            priceDialog = Dialog(context!!)
            val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_price, null)
            priceTitleView = inflate.findViewById(R.id.dialog_num_title)
            priceEditText = CommonUtils.findRequiredDialogView(priceDialog, inflate, R.id.dialog_num_et) as EditText
            priceSureView = inflate.findViewById<View>(R.id.dialog_num_sure)!!
            // Cancel is handled by RetailsClickListener2 with code 5; closing by any means runs
            // DialogDismissListener code 8.
            inflate.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(RetailsClickListener2(this, 5))

            priceEditText!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A leading "." becomes "0."
                    if (s.toString().startsWith(".")) {
                        priceEditText!!.setText("0.")
                        priceEditText!!.setSelection(priceEditText!!.text.toString().length)
                    } else {
                        // Confirm is enabled only for non-empty text whose value is 0 or more. An
                        // entry such as "12.5" enables it, while an empty box disables it.
                        priceSureView!!.isEnabled = !s.isNullOrEmpty() && s.toString().toDouble() >= 0.0
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            priceTipView = inflate.findViewById<View>(R.id.dialog_num_tip)!! as TextView
            priceDialog!!.setOnDismissListener(DialogDismissListener(8, this))
        }
        // The confirm listener is rebound on every call, because kind changes between calls while
        // the dialog is reused.
        priceSureView!!.setOnClickListener(SwitchClickListener(kind, 9, this))
        priceTipView!!.visibility = View.VISIBLE
        if (kind == 0) {
            priceTitleView!!.text = "整单改价"
            priceTipView!!.text = "改价后商品不能参与任何活动"
            priceEditText!!.setText("")
            priceEditText!!.setSelection(priceEditText!!.text.length)
            priceEditText!!.hint = "请输入金额"
        } else {
            priceTitleView!!.text = "整单折扣"
            CommonUtils.formatToTextView(arrayOf<Any?>("请输入折扣百分比", "例:如果想打8折请输入80", "(注:修改后商品不能参与任何活动)"), 3,
                    "%s\n%s\n%s", "format(format, *args)", priceTipView!!)
            priceEditText!!.setText("")
            priceEditText!!.setSelection(priceEditText!!.text.length)
            priceEditText!!.hint = "请输入折扣"
        }
        // The timer fires 400 ms later on its own thread, after show() below has run. It cancels
        // itself and hands RetailsRunnable code 5 to the UI thread, since views may only be
        // touched there.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                activity!!.runOnUiThread(RetailsRunnable(this@FragmentRetails, 5))
            }
        }, 400)
        priceDialog!!.show()
    }



    /**
     * Opens the line editor for one row (tags 1 and 6 unit price, 2 discount, 3 quantity) or for
     * the whole cart (4 batch quantity, 5 one-click price). groupPosition is an adapter group, so
     * the row is goods[groupPosition - 2].item[childPosition]; tags 4 and 5 do not read it.
     * PriceEditClickListener gets every argument with code 0 and applies the entry on confirm.
     */
    fun showPriceDialog(groupPosition: Int, childPosition: Int, tag: Int, isApart: Boolean) {
        // The dialog and its views are inflated on the first call, or again after the whole-order
        // dialog used it. Later calls reuse them and only rebind the listener, texts and input type below.
        if (priceDialog == null || priceDialogOwner != 2) {
            // Ownership 2 stops a later whole-order call from reusing these views, since that
            // overload reads different fields.
            priceDialogOwner = 2
            priceDialog = Dialog(context!!, R.style.dialog)
            val root = LayoutInflater.from(context).inflate(R.layout.dialog_price, null)
            searchTitleView = root.findViewById(R.id.dialog_num_title)
            priceDialog!!.setContentView(root)
            numEdit = root.findViewById(R.id.dialog_num_et)
            numSureView = root.findViewById<View>(R.id.dialog_num_sure)!!
            // Cancel goes to RetailClickListener code 4; closing by any means runs DismissHandler
            // code 9.
            root.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(RetailClickListener(this, 4))
            numEdit!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val txt = s.toString()
                    // a leading dot is turned into "0."
                    if (txt.startsWith(".")) {
                        numEdit!!.setText("0.")
                        numEdit!!.setSelection(numEdit!!.text.toString().length)
                    }
                    // Any non-empty text enables confirm here, including the "0." the line above
                    // inserts.
                    numSureView!!.isEnabled = !s.isNullOrEmpty()
                }
            })
            searchTipView = root.findViewById<TextView>(R.id.dialog_num_tip)!!
            priceDialog!!.setOnDismissListener(DismissHandler(9, this))
        }
        // The listener is rebound each call because positions and tag differ between rows while
        // the dialog is reused.
        numSureView!!.setOnClickListener(PriceEditClickListener(tag, this, groupPosition, childPosition, isApart, 0))
        searchTipView!!.visibility = View.VISIBLE
        when (tag) {
            1, 6 -> {
                // Price edits start from the row's tempPrice, which showSaleEditDialog sets to
                // priceC before this dialog opens from it.
                val ci = goods[groupPosition - 2].item!![childPosition]
                val tempPrice = ci.tempPrice
                searchTitleView!!.text = "修改单价"
                searchTipView!!.text = "改价后商品不能参与任何活动"
                numEdit!!.setText(tempPrice)
                // This is Android's number input class with the decimal flag, so prices accept a
                // point; the quantity tags use the number class alone.
                numEdit!!.inputType = 0x00002000 or 0x00000002
                numEdit!!.hint = "请输入金额"
                // The lock state is copied into tempIsLock before editing. calcPromotions' type-2
                // branch reads tempIsLock rather than isLock.
                ci.tempIsLock = ci.isLock
            }
            2 -> {
                val ci = goods[groupPosition - 2].item!![childPosition]
                val discount = ci.tempProm!!.discount
                searchTitleView!!.text = "修改折扣"
                searchTipView!!.text = "请输入折扣百分比(%)\n例:如果想打8折请输入80\n(注:修改后商品不能参与任何活动)"
                // tempProm's discount is a fraction, so it is shown as a percentage: 0.8 becomes
                // 100 × 0.8 = 80 passed to formatPercent.
                numEdit!!.setText(MoneyFormatter.formatPercent(100 * discount))
                numEdit!!.inputType = 0x00002000 or 0x00000002
                numEdit!!.hint = "请输入折扣"
                ci.tempIsLock = ci.isLock
            }
            3 -> {
                val ci = goods[groupPosition - 2].item!![childPosition]
                val num = ci.num!!
                searchTitleView!!.text = "修改数量"
                // The tip shows the row's stock so the cashier sees the limit before typing a
                // quantity.
                searchTipView!!.text = "请输入数量(库存${ci.stock})"
                numEdit!!.setText(num.toString())
                numEdit!!.inputType = 0x00000002
                numEdit!!.hint = "请输入数量"
            }
            4 -> {
                // The batch tags start from an empty box with no row values, because they apply to
                // the whole cart.
                searchTitleView!!.text = "批量修改数量"
                searchTipView!!.text = "请输入数量"
                numEdit!!.setText("")
                numEdit!!.inputType = 0x00000002
                numEdit!!.hint = "请输入数量"
            }
            5 -> {
                searchTitleView!!.text = "一键改价"
                searchTipView!!.text = "请输入价格"
                numEdit!!.setText("")
                numEdit!!.inputType = 0x00002000 or 0x00000002
                numEdit!!.hint = "请输入价格"
            }
        }
        // needRefresh is set on every open of the line editor.
        needRefresh = true
        // The timer fires 200 ms later off the UI thread, then hands RetailsTaskRunnable code 3 to
        // the UI thread after show() has run.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                activity!!.runOnUiThread(RetailsTaskRunnable(this@FragmentRetails, 3))
            }
        }, 200)
        priceDialog!!.show()
    }

    /**
     * Opens the per-row edit dialog, showing price, promotion, discount, quantity, money and
     * guide. The row's values are copied into its temp fields so sub-dialogs edit the copies. The
     * views are inflated once, while every listener is rebound on each call with the current
     * positions and row.
     */
    @SuppressLint("InflateParams")
    fun showSaleEditDialog(groupPosition: Int, childPosition: Int, isVip: Boolean) {
        // groupPosition is an adapter group, so 2 is subtracted to reach the goods entry.
        val ci = goods[groupPosition - 2].item!![childPosition]
        ci.tempPrice = ci.price
        ci.tempIsLock = ci.isLock
        ci.tempDiscount = ci.discount
        ci.tempProm = ci.currentProm
        if (editDialog == null) {
            val v = LayoutInflater.from(context).inflate(R.layout.pop_sale_edit, null)
            editDialog = Dialog(context!!, R.style.dialog).apply {
                setContentView(v)
                setCanceledOnTouchOutside(false)
            }
            itemView = v.findViewById<TextView>(R.id.pop_sale_edit_cItem)!!
            closeView = v.findViewById(R.id.pop_sale_edit_close)
            barcodeTitleView = v.findViewById<TextView>(R.id.pop_sale_edit_price)!!
            priceView = v.findViewById<TextView>(R.id.pop_sale_edit_proe)!!
            discountView = v.findViewById<TextView>(R.id.pop_sale_edit_discount)!!
            discountView2 = v.findViewById<TextView>(R.id.pop_sale_edit_num)!!
            countView = v.findViewById<TextView>(R.id.pop_sale_edit_count)!!
            changeView = v.findViewById<TextView>(R.id.pop_sale_edit_guid)!!
            bottomBarView = v.findViewById(R.id.pop_sale_edit_cancel)
            contentView = v.findViewById(R.id.pop_sale_edit_sure)
        }
        // price and discount editing require permission "743"
        barcodeTitleView!!.isEnabled = AppState.currentUser!!.split!!.contains("743")
        // Price and discount taps go to PromClickListener with codes 0 and 1 for the same row.
        barcodeTitleView!!.setOnClickListener(PromClickListener(ci, this, groupPosition, childPosition, 0))
        changeView!!.setOnClickListener(RetailsClickListener(this, ci, groupPosition, childPosition))
        discountView!!.setOnClickListener(PromClickListener(ci, this, groupPosition, childPosition, 1))
        discountView!!.isEnabled = AppState.currentUser!!.split!!.contains("743")
        priceView!!.setOnClickListener(SaleDialogClick(this, groupPosition, childPosition, 2))
        closeView!!.setOnClickListener(MultiActionClickListener(0, this, ci))
        contentView!!.setOnClickListener(MultiClickListener2(ci, this, groupPosition, 3))
        bottomBarView!!.setOnClickListener(MultiClickListener(this, groupPosition, childPosition, 5))
        discountView2!!.setOnClickListener(RetailsClickListener(ci, this, groupPosition, childPosition))
        // tempPrice is replaced here by priceC, the price after promotion or manual edit,
        // overwriting the list price copied at the top.
        ci.tempPrice = ci.priceC
        ci.tempProm = ci.currentProm
        ci.tempDiscount = ci.discount
        // isVip true shows the fragment's default guide (the logged-in user) instead of the row's
        // own guide.
        ci.tempGuide = if (isVip) vip else ci.guide
        // cnum holds the quantity as text for the quantity field and its editor.
        ci.cnum = ci.num.toString()
        priceView!!.text = if (ci.tempProm == null) "无折扣" else ci.tempProm!!.pmname
        // A null tempPrice shows as "0.00". formatMoney rounds by the company's cashierround
        // setting, so 12.34 shows as "12" in the "Yuan" mode.
        barcodeTitleView!!.text = String.format("%s元", formatMoney((ci.tempPrice ?: "0.00").toDouble()))
        itemView!!.text = String.format("%s%s", ci.colorname, ci.sizename)
        // discount is a fraction shown on a ten scale: 0.85 × 10 = 8.5 is passed to
        // formatDiscount.
        discountView!!.text = String.format("%s折", MoneyFormatter.formatDiscount(10 * ci.tempDiscount))
        countView!!.text = formatMoney(ci.money.toDouble())
        discountView2!!.text = ci.cnum.toString()
        // tempGuide must be non-null here: with isVip false, the row's guide must already be set
        // or the !! throws.
        changeView!!.text = ci.tempGuide!!.nickname
        editDialog!!.show()
    }


    var numEdit: EditText? = null
    var numSureView: View? = null
    var closeView: View? = null
    var barcodeTitleView: TextView? = null
    var priceView: TextView? = null
    var discountView: TextView? = null
    var discountView2: TextView? = null
    var countView: TextView? = null
    var changeView: TextView? = null
    var bottomBarView: View? = null
    var searchTitleView: TextView? = null
    var searchTipView: TextView? = null
    var itemView: TextView? = null

    /**
     * The cart, with one GoodsEntity per goods id and the most recently added first. Each entry's
     * color/size rows are in item, and entry i is shown as adapter group i + 2.
     */
    val goods = ArrayList<GoodsEntity>()







    /**
     * Lists the promotions available to one row in a bottom popup; groupPos indexes the adapter's
     * goodsList. If the member has zsz 1, a -1 member-discount entry is inserted first unless
     * already listed. A -6 "no discount" entry is then inserted first unless listed. So a list [A]
     * with such a member becomes [member, A] and then [-6, member, A].
     */
    fun showPromotion(groupPos: Int, childPos: Int, style: Int) {
        val prom = (GoodsUtils.getItemAt(adapter!!.goodsList[groupPos], childPos) as ColorSize)
            .prom

        adapter!!.vip?.let {
            if (it.zsz == 1) {
                // 会员折扣
                val vipDiscount = PromEntity(-1, "会员折扣", -1, it.discount, "1")

                if (prom != null && prom.find { entity -> entity.id == vipDiscount.id } == null)
                    prom.add(0, vipDiscount)
            }
        }

        // The member entry needs a non-null list, so a row with no promotions at all reaches this
        // toast even when a member is set.
        if (prom == null || prom.size == 0) {
            ToastUtils.showToast(context, 2, "没有多余的折扣活动")
            return
        }

        // 创建popup
        if (filterPopup == null) {
            // The popup and its vertical list are built once; later calls reuse them with a new
            // adapter.
            val popView = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null)
            recyclerView2 = popView.findViewById<RecyclerView>(R.id.pop_recycle)
            recyclerView2!!.layoutManager = LinearLayoutManager(context, 1, false)
            filterPopup = CustomPopupWindow(context, popView)
        }

        // The dismiss listener is rebound each time so it carries the current style and positions.
        filterPopup!!.setOnDismissListener(
            RetailsPopupDismissListener(this, style, groupPos, childPos, 0))

        if (prom.find { it.id == -6 } == null) {
            prom.add(0, PromEntity(-6, "无折扣", -6, "1", "1"))
        }

        // style passes through to PromSelectListener as its mode, choosing what happens after a
        // pick.
        val listener = PromSelectListener(style, groupPos, childPos, this)

        couponAdapter = PromAdapter(context!!, listener)
        isScanning = true

        recyclerView2!!.adapter = couponAdapter
        couponAdapter!!.items = prom

        // The row's current promotion is marked as selected, so the list opens on what is already
        // applied.
        couponAdapter!!.selected = (GoodsUtils.getItemAt(adapter!!.goodsList[groupPos], childPos) as ColorSize)
            .currentProm
        couponAdapter!!.notifyDataSetChanged()

        // The window is dimmed to half alpha behind the popup, which is anchored to the bottom of
        // the main layout.
        WindowUtil.setBackgroundAlpha(activity!!, 0.5f)
        filterPopup!!.showAtLocation(
            findView(YunsungR.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)

    }

    /**
     * Starts the barcode scanner with the app's own capture activity, accepting every code format,
     * with beep and barcode image enabled and rotation allowed. The result comes back under
     * request code 100. The push-bottom-in transition is applied to the host activity.
     */
    fun scanPaymentCode() {
        val builder = IntentIntegrator(activity!!)
        builder.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
        builder.setPrompt("请对准收款码")
        builder.setOrientationLocked(false)
        builder.setBeepEnabled(true)
        builder.setBarcodeImageEnabled(true)
        builder.setCaptureActivity(QrCodeActivity::class.java)
        builder.setRequestCode(100)
        builder.initiateScan()
        activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    /**
     * Any denial opens a dialog that leads to the app's settings screen and explains that the app
     * may not work without the permission.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this).apply {
            setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
            setTitle("必需权限")
        }.build().show()
    }

    /**
     * Wires the search bar, bottom buttons and both lists, and builds the default guide from the
     * current user. It registers br for "refeshSaleMoney" broadcasts and, on matching devices, the
     * scanner receiver. The discount and price buttons are shown only when the user's split list
     * contains "743".
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 搜索栏
        (findView(YunsungR.id.item_search_sure) as TextView).visibility = View.GONE
        (findView(YunsungR.id.item_search_et) as EditText)
            .setOnEditorActionListener(SearchActionListener(26, this))
        // Each listener class takes this fragment and an integer code that selects the action:
        // search, scan, submit, return, discount and price.
        findView<View>(YunsungR.id.saleG_sViewBg)
            .setOnClickListener(RetailsClickListener2(this, 0))
        (findView(YunsungR.id.item_search_sure) as TextView).isEnabled = true
        (findView(YunsungR.id.item_search_et) as EditText)
            .addTextChangedListener(RetailsSearchWatcher(this))

        (findView(YunsungR.id.item_search_delete) as AppCompatImageView)
            .setOnClickListener(RetailClickListener(this, 0))
        (findView(YunsungR.id.item_search_et) as EditText)
            .hint = "请输入商品货号、名称等关键字"
        (findView(YunsungR.id.item_search_sure) as TextView)
            .setOnClickListener(RetailsClickListener2(this, 1))
        (findView(YunsungR.id.saleG_code) as LinearLayout)
            .setOnClickListener(RetailClickListener(this, 1))
        (findView(YunsungR.id.saleG_submit) as TextView)
            .setOnClickListener(RetailsClickListener2(this, 2))
        (findView(YunsungR.id.saleG_scan) as LinearLayout)
            .setOnClickListener(RetailClickListener(this, 2))
        (findView(YunsungR.id.saleG_return) as TextView)
            .setOnClickListener(RetailsClickListener2(this, 3))
        (findView(YunsungR.id.saleG_scan) as LinearLayout)
            .visibility = View.VISIBLE
        (findView(YunsungR.id.saleG_price) as TextView)
            .setOnClickListener(RetailClickListener(this, 3))

        // 搜索页面
        (findView(YunsungR.id.saleG_sPl) as PullToRefreshLayout)
            .layoutParams = RelativeLayout.LayoutParams(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels * 2 / 5)
        (findView(YunsungR.id.saleG_dis) as TextView)
            .setOnClickListener(RetailsClickListener2(this, 4))

        (findView(YunsungR.id.saleG_dis) as TextView)
            .visibility = if (CommonUtils.containsSplit(
                AppState.currentUser, "743")) View.VISIBLE
            else View.GONE
        (findView(YunsungR.id.saleG_price) as TextView)
            .visibility = if (CommonUtils.containsSplit(
                AppState.currentUser, "743")) View.VISIBLE
            else View.GONE

        // 配置商品展示页面
        adapter = SaleGoodsAdapter(activity!!, RetailsAdapterListener(this))
        (findView(YunsungR.id.saleG_sPl) as PullToRefreshLayout)
            .setRefreshListener(RetailsCallbacks(this))
        (findView(YunsungR.id.saleG_sEmp) as TextView)
            .text = "没有找到商品~"
        // Search results use the image adapter in a grid: three columns when the screen is wider
        // than tall, otherwise one. onConfigurationChanged applies the same rule.
        goodsAdapter2 = GoodsImageAdapter(activity!!, RetailsCallbacks(this))
        goodsAdapter2!!.showImage = true
        (findView(YunsungR.id.saleG_sPl) as PullToRefreshLayout).layoutParams = RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels * 2 / 5)
        (findView(YunsungR.id.saleG_sRv) as RecyclerView).layoutManager = GridLayoutManager(context!!, if (displayMetrics.widthPixels > displayMetrics.heightPixels) 3 else 1)
        (findView(YunsungR.id.saleG_sRv) as RecyclerView).adapter = goodsAdapter2

        (findView(YunsungR.id.saleG_rv) as AnimatedExpandableListView).setAdapter(adapter)
        (findView(YunsungR.id.saleG_rv) as AnimatedExpandableListView)
            .setOnGroupClickListener(ExpandGroupClickListener(3, this))

        // This entity is used as the guide on new rows; it carries only the current user's account
        // and nickname.
        vip = VipEntity()
        vip!!.account = AppState.currentUser!!.account
        vip!!.nickname = AppState.currentUser!!.nickname

        (findView(YunsungR.id.saleG_rv) as AnimatedExpandableListView)
            .descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // With the cart still empty, this disables the discount, submit and price buttons.
        updateButtonState()

        // br is unregistered in onDestroy rather than onDestroyView, so it outlives the view; its
        // handler reaches views through the fragment's view.
        activity!!.registerReceiver(br,
            IntentFilter("refeshSaleMoney"))
        runWithCallback(RetailsTabListener(this), activity!!)

        (findView(YunsungR.id.item_search_et) as EditText)
            .onFocusChangeListener =
            FocusRouter(1, this)

        // 商米设备，扫码枪专用
        if (Build.BRAND == "SUNMI") {
            // The receiver is created only when Build.BRAND matches, so listener stays null
            // elsewhere and onDestroy skips it.
            listener = ScanReceiver(this)
            activity!!.registerReceiver(
                listener,
                IntentFilter("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"))
        }
    }





    /**
     * Handles results from screens opened by this page. 45 brings goods picked with quantities.
     * 186 brings a chosen member, used only with resultCode 1. 379 brings a voucher, 98 a scanned
     * string, and 503 with resultCode 1 empties the cart. Any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
        // choose goods
            45 -> {
                // A result without the "data" extra is dropped before any change.
                val data = intent?.getSerializableExtra("data") ?: return
                val inputGoods = data as GoodsEntity
                // find exist goods
                val findGoods = goods.find { g ->
                    g.id == inputGoods.id
                }
                val position: Int
                if (findGoods != null) {
                    val items = findGoods.item
                    val iter = inputGoods.getItemIterator()
                    while (iter.hasNext()) {
                        val inputSize = iter.next()
                        // Only picked rows with a positive quantity are merged; zero and negative
                        // quantities are skipped.
                        if (inputSize.getSizeNum() > 0) {
                            val oldSize = items!!.find { size ->
                                size.citem == inputSize.citem
                            }
                            // Rows are matched to cart rows by citem within the same goods.
                            if (oldSize != null) {
                                val secSetting = AppState.companySetting!!
                                // Stock is checked only when negativestock is exactly 0, using
                                // oldSize.addToSizeNum(1). A shortfall returns at once, so rows
                                // merged earlier in this loop stay changed and calcPromotions is
                                // not run.
                                if (secSetting.negativestock == 0 && AdapterUtils.getStockInt(oldSize) < oldSize.addToSizeNum(1)) {
                                    ToastUtils.showToast(context, 2, "库存不足")
                                    return
                                }
                                // For an existing row the quantities add: 2 already in the cart
                                // plus 3 picked gives 5.
                                oldSize.num = oldSize.getSizeNum() + inputSize.num!!
                            } else {
                                // A new row takes its first promotion unless that promotion's
                                // pmtype is 5; otherwise, or with no promotions, it takes the -6
                                // "no discount" placeholder.
                                inputSize.currentProm = if (inputSize.prom != null && inputSize.getPromCount() > 0 && (inputSize.getPromAt(0) as PromEntity).pmtype!= 5) {
                                    inputSize.getPromAt(0) as PromEntity
                                } else {
                                    PromEntity(-6, "无折扣", -6, "1", "1")
                                }
                                // if set vip
                                if (adapter.vip != null) {
                                    // With a member set, a row left at -6 switches to the -1
                                    // member discount, using the member's discount string as its
                                    // refer.
                                    val promId = AdapterUtils.getPromId(inputSize)
                                    if (promId != null && promId == -6) {
                                        // set vip guide
                                        inputSize.currentProm = PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                                    }
                                }
                                // The unit price comes from the goods, not the row. priceC and
                                // tempPrice start equal to it, and the guide is the fragment's
                                // default guide.
                                inputSize.price = inputGoods.price
                                inputSize.guide = vip
                                inputSize.priceC = inputSize.price
                                inputSize.tempPrice = inputSize.priceC
                                items.add(inputSize)
                            }
                            inputSize.cnum = inputSize.num.toString()
                        }
                    }
                    // position is the existing goods' index, so its group is the one expanded.
                    position = goods.indexOf(findGoods)
                } else {
                    val iterator = inputGoods.getItemIterator()
                    val removeList = ArrayList<ColorSize>()
                    while (iterator.hasNext()) {
                        val inputSize = iterator.next()
                        // Rows with num exactly 0 are dropped, while a null num is kept.
                        if (inputSize.num != null && inputSize.num == 0) {
                            continue
                        }
                        inputSize.lock = false
                        // For goods new to the cart, a first promotion with pmtype 5 is passed
                        // over for the second when there are at least two. So [type 5, type 2]
                        // picks the type 2 promotion, and a lone type 5 falls back to -6.
                        inputSize.currentProm = if (inputSize.prom != null && inputSize.getPromCount() > 0 && (inputSize.getPromAt(0) as PromEntity).pmtype!= 5) {
                            inputSize.getPromAt(0) as PromEntity
                        } else if (inputSize.prom != null && inputSize.getPromCount() > 1 && (inputSize.getPromAt(0) as PromEntity).pmtype == 5) {
                            inputSize.getPromAt(1) as PromEntity
                        } else {
                            PromEntity(-6, "无折扣", -6, "1", "1")
                        }
                        // if set vip
                        if (adapter.vip != null) {
                            val promId = AdapterUtils.getPromId(inputSize)
                            if (promId != null && promId == -6) {
                                // set vip guide
                                inputSize.currentProm = PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                            }
                        }
                        inputSize.price = inputGoods.price
                        inputSize.priceC = inputSize.price
                        inputSize.tempPrice = inputSize.priceC
                        inputSize.guide = vip
                        inputSize.cnum = inputSize.num.toString()
                        inputSize.tempGuide = inputSize.guide
                        removeList.add(inputSize)
                    }
                    // Only the kept rows remain on the goods, which goes to the front of the cart,
                    // so position is 0.
                    inputGoods.item = removeList
                    goods.add(0, inputGoods)
                    position = 0
                }
                // Adding 2 turns the goods index into the adapter group to expand.
                calcPromotions(position + 2)
            }
            186 -> {
                if (resultCode != 1) {
                    return
                }
                // A non-1 resultCode or a missing extra leaves the sale as it was.
                val resultVip = (intent!!.getSerializableExtra("data") ?: return) as VipEntity
                // set all adapter voucher null
                adapter.voucher = null
                //默认不使用打卡优惠
                adapter.cardChecked = false
                // Choosing a member clears any voucher and unticks the card award before prices
                // are recomputed.
                adapter.vip = resultVip
                for (entity in goods) {
                    val iterator = entity.getItemIterator()
                    while (iterator.hasNext()) {
                        val inputSize = iterator.next()
                        // Rows that have a current promotion, a non-empty promotion list and no -6
                        // placeholder are reset to their first listed promotion. Every other row,
                        // including each -6 row, gets the -1 member discount at the member's
                        // discount rate.
                        inputSize.currentProm = if (inputSize.currentProm != null && inputSize.prom != null && inputSize.getPromCount() != 0 && (inputSize.currentProm == null || AdapterUtils.getPromId(inputSize).let { it == null || it != -6 })) {
                            if (inputSize.getPromCount() > 0) {
                                if (inputSize.prom != null && inputSize.getPromCount() > 0) {
                                    inputSize.getPromAt(0) as PromEntity
                                } else {
                                    PromEntity(-6, "无折扣", -6, "1", "1")
                                }
                            } else {
                                continue
                            }
                        } else {
                            PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                        }
                    }
                }
                // The list is redrawn right away, and then calcPromotions prices and collapses
                // every group.
                adapter.notifyDataSetChanged()
                calcPromotions(-1)
            }
            // The voucher is stored on the adapter; refreshAndExpand spreads it over the rows
            // during the recalculation.
            379 -> {
                val data = intent?.getSerializableExtra("data") ?: return
                val voucher = data as VoucherEntity
                adapter.voucher = voucher
                calcPromotions(-1)
            }
            98 -> {
                intent ?: return
                // A missing SCAN_RESULT is reported as a failed code read, while an empty string
                // is ignored.
                val result = intent.getStringExtra("SCAN_RESULT")
                if (result == null) {
                    ToastUtils.showResultToast(context, 10, 0, "获取二维码失败")
                    return
                }
                if (!TextUtils.isEmpty(result)) {
                    searchGoods(result)
                }
            }
            // Only resultCode 1 clears the cart; the member and voucher on the adapter are kept.
            503 -> {
                if (resultCode != 1) {
                    return
                }
                goods.clear()
                calcPromotions(-1)
            }
            else -> {
            }
        }
    }

    /**
     * Merges goods chosen in the browse grid into the cart, using the same rules as request 45 in
     * onActivityResult. The differences are that any non-zero quantity is merged and that the
     * keyboard is hidden before recalculating with that goods' group expanded.
     */
    fun addGoods(inputGoods: GoodsEntity) {
        // find exist goods
        val findGoods = goods.find { g ->
            g.id == inputGoods.id
        }
        val position: Int
        if (findGoods != null) {
            val items = findGoods.item
            val iter = inputGoods.getItemIterator()
            while (iter.hasNext()) {
                val inputSize = iter.next()
                // The test is non-zero here, so negative quantities are merged as well as positive
                // ones.
                if (inputSize.getSizeNum() != 0) {
                    val oldSize = items!!.find { size ->
                        size.citem == inputSize.citem
                    }
                    if (oldSize != null) {
                        val secSetting = AppState.companySetting!!
                        // A stock shortfall returns before the keyboard is hidden and before
                        // recalculation, leaving rows merged earlier in the loop as they are.
                        if (secSetting.negativestock == 0 && AdapterUtils.getStockInt(oldSize) < oldSize.addToSizeNum(1)) {
                            ToastUtils.showToast(context, 2, "库存不足")
                            return
                        }
                        oldSize.num = oldSize.getSizeNum() + inputSize.num!!
                    } else {
                        inputSize.currentProm = if (inputSize.prom != null && inputSize.getPromCount() > 0 && (inputSize.getPromAt(0) as PromEntity).pmtype != 5) {
                            inputSize.getPromAt(0) as PromEntity
                        } else {
                            PromEntity(-6, "无折扣", -6, "1", "1")
                        }
                        // if set vip
                        if (adapter.vip != null) {
                            val promId = AdapterUtils.getPromId(inputSize)
                            if (promId != null && promId == -6) {
                                // set vip guide
                                inputSize.currentProm = PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                            }
                        }
                        inputSize.price = inputGoods.price
                        inputSize.guide = vip
                        inputSize.priceC = inputSize.price
                        inputSize.tempPrice = inputSize.priceC
                        items.add(inputSize)
                    }
                    inputSize.cnum = inputSize.num.toString()
                }
            }
            position = goods.indexOf(findGoods)
        } else {
            // Only rows with a non-zero or null quantity are kept, each prepared as a fresh cart
            // row.
            val sizeList = ArrayList<ColorSize>()
            val iterator = inputGoods.getItemIterator()
            while (iterator.hasNext()) {
                val inputSize = iterator.next()
                if (inputSize.num != null && inputSize.num == 0) {
                    continue
                }
                inputSize.lock = false
                // A leading pmtype 5 promotion is skipped for the second one when there are at
                // least two, as in request 45.
                inputSize.currentProm = if (inputSize.prom != null && inputSize.getPromCount() > 0 && (inputSize.getPromAt(0) as PromEntity).pmtype != 5) {
                    inputSize.getPromAt(0) as PromEntity
                } else if (inputSize.prom != null && inputSize.getPromCount() > 1 && (inputSize.getPromAt(0) as PromEntity).pmtype == 5) {
                    inputSize.getPromAt(1) as PromEntity
                } else {
                    PromEntity(-6, "无折扣", -6, "1", "1")
                }
                // if set vip
                if (adapter.vip != null) {
                    val promId = AdapterUtils.getPromId(inputSize)
                    if (promId != null && promId == -6) {
                        // set vip guide
                        inputSize.currentProm = PromEntity(-1, "会员折扣", -1, adapter.vip!!.discount, "1")
                    }
                }
                inputSize.price = inputGoods.price
                inputSize.priceC = inputSize.price
                inputSize.tempPrice = inputSize.priceC
                inputSize.guide = vip
                inputSize.cnum = inputSize.num.toString()
                inputSize.tempGuide = inputSize.guide
                sizeList.add(inputSize)
            }
            inputGoods.item = sizeList
            goods.add(0, inputGoods)
            position = 0
        }
        // The soft keyboard is hidden from the search box, because grid picks usually follow
        // typing a keyword.
        val searchEt = findView(R.id.item_search_et) as EditText
        org.xutils.db.table.AppHelpers.hideSoftInput(searchEt, context!!)
        calcPromotions(position + 2)
    }



    lateinit var recyclerView: RecyclerView
    /**
     * Prices every row in two passes, then calls refreshAndExpand(index), where index is the
     * adapter group to expand or -1 for none. The first pass settles locked rows and rows with
     * neither promotion nor member, and buckets the rest by promotion type. The second pass prices
     * each bucket by its type.
     */
    fun calcPromotions(index: Int) {
        // Maps each pmtype to the rows using a promotion of that type.
        val proms = SparseArray<Any>()
        // sDollarsZSZ is a running total used by types 9 and 10; every other path resets it to 0.
        var sDollarsZSZ = 0.0
        goods.forEach {

            it.item!!.forEach {
                // A locked row keeps its priceC: money is priceC × quantity and discount is priceC
                // / price. For example, price 100, priceC 80 and 2 units give discount
                // formatDecimal(0.8) and money 160.
                if (it.isLock) {
                    // A zero list price sets discount to 0 instead of dividing by it.
                    if (GoodsUtils.parsePrice(it) == 0.0) it.discount = 0.0
                    else it.discount =
                        MoneyFormatter.formatDecimal(GoodsUtils.parsePriceC(it) / it.price!!.toDouble())!!.toDouble()
                    it.money =
                        (GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it).toDouble()).toString()
                    it.money = formatMoney(it.money!!.toDouble())
                } else if (it.currentProm != null || adapter!!.vip != null) {
                    if (it.currentProm == null) {
                        // the member discount is handled as a pseudo promotion of type -1
                        it.discount = this@FragmentRetails.vipDiscount
                        it.currentProm = PromEntity(-1, "会员折扣", -1, vipDiscount.toString(), "1")
                        if (proms.indexOfKey(it.currentProm!!.pmtype!!) < 0) {
                            proms.put(it.currentProm!!.pmtype!!, ArrayList<ColorSize?>())
                        }
                    } else {
                        if (proms.indexOfKey(it.currentProm!!.pmtype!!) < 0) {
                            proms.put(it.currentProm!!.pmtype!!, ArrayList<ColorSize?>())
                        }
                    }
                    (proms[it.currentProm!!.pmtype!!] as ArrayList<ColorSize?>).add(it)
                } else {
                    // With no promotion and no member, the row pays priceC × quantity at discount
                    // 1 and its promotion is cleared.
                    it.discount = 1.0
                    it.money = (it.priceC!!.toDouble() * CommonUtils.getSizeNum(it)
                        .toDouble()).toString()
                    it.money = formatMoney(it.money!!.toDouble())
                    it.currentProm = null
                }
            }
            sDollarsZSZ = 0.0
        }

        // SparseArray keeps keys sorted, so buckets are priced in ascending pmtype order starting
        // with -1. Rows inside a bucket keep cart order.
        for (k in proms.keyIterator()) {
            val item = proms[k]
            when (k) {
                // Type 1 replaces the row's price with the promotion's refer. For example, refer
                // 59, price 99 and 2 units give priceC 59, money 118 and discount formatDecimal(59
                // / 99).
                1 -> {
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        if (!it.isLock) {
                            it.reMoney = 0.0
                            it.priceC = it.currentProm!!.refer
                            it.money = formatMoney(
                                it.priceC!!.toDouble() * CommonUtils.getSizeNum(it)
                                    .toDouble()
                            )
                            it.discount =
                                MoneyFormatter.formatDecimal(it.currentProm!!.refer!!.toDouble() / it.price!!.toDouble())!!
                                    .toDouble()
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                -1 -> {
                    // For the member discount, money is priceC × refer × quantity and discount
                    // equals refer. For example, priceC 100, refer 0.9 and 2 units give 180.
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        if (!it.isLock) {
                            it.money = formatMoney(
                                GoodsUtils.parsePriceC(it) * it.currentProm!!.refer!!.toDouble() * CommonUtils.getSizeNum(
                                    it
                                ).toDouble()
                            )
                            it.discount = it.currentProm!!.refer!!.toDouble()
                        }
                    }
                }

                // Type 2 groups rows that are not temp-locked by their refer and treats each group
                // as one rule, taking floor and refer from its first row's promotion. Groups are
                // taken in the order PromComparator(5) gives.
                2 -> {
                    item as ArrayList<ColorSize>?
                    val ruleMap = HashMap<Double, ArrayList<ColorSize>>()
                    // The rows chosen here are those with tempIsLock false, not isLock false as in
                    // the other types.
                    item!!.forEach {
                        if (!it.tempIsLock) {
                            it.reMoney = 0.0
                            if (!ruleMap.containsKey(it.currentProm!!.refer!!.toDouble())) {
                                ruleMap[it.currentProm!!.refer!!.toDouble()] =
                                    ArrayList()
                            }
                            ruleMap[it.currentProm!!.refer!!.toDouble()]!!.add(it)
                        }
                    }
                    val keys = ArrayList<Double>(ruleMap.keys)
                    keys.sortWith(
                        PromComparator(
                            5
                        )
                    )
                    keys.forEach {
                        val rule = ruleMap[it]!!
                        var num = 0
                        rule.forEach {
                            num += CommonUtils.getSizeNum(it)
                        }
                        val floor = rule[0].currentProm!!.floor!!.toDouble()
                        val refer = GoodsUtils.parseRefer(rule[0].currentProm!!).toDouble()
                        // A group whose total quantity reaches the floor pays priceC × quantity ×
                        // refer per row; otherwise it pays full priceC at discount 1. With floor 3
                        // and refer 0.8, rows of 2 and 1 units at 50 reach 3 and pay 80 and 40.
                        if (num >= floor) {
                            rule.forEach {
                                it.money =
                                    formatMoney(GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(
                                        it
                                    ).toDouble() * refer)
                                it.discount =
                                    MoneyFormatter.formatDecimal(it.money!!.toDouble() / (GoodsUtils.parsePrice(
                                        it
                                    ) * CommonUtils.getSizeNum(
                                        it
                                    ).toDouble()))!!
                                        .toDouble()
                            }
                        } else {
                            rule.forEach {
                                it.money =
                                    formatMoney(GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(
                                        it
                                    ).toDouble())
                                it.discount = 1.0
                            }
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Type 3 groups unlocked rows by promotion id and compares each group's unit count
                // with the floor. When the floor is met, a reduction of times × refer is split
                // over the rows. Promotions are taken in the order PromComparator(2) gives.
                3 -> {
                    item as ArrayList<ColorSize>?
                    val ruleMap = SparseArray<ArrayList<ColorSize>>()
                    val ruleMapKeyToRuleEntity = SparseArray<PromEntity>()
                    item!!.forEach { item ->
                        if (!item.isLock) {
                            val id = item.currentProm!!.id!!
                            if (ruleMap.indexOfKey(id) < 0) {
                                ruleMap.put(id, ArrayList())
                            }
                            ruleMapKeyToRuleEntity.put(id, item.currentProm!!)
                            ruleMap[id].add(item)
                        }
                    }
                    val ruleEntities = ArrayList<PromEntity>()
                    for (i in ruleMapKeyToRuleEntity.keyIterator()) {
                        ruleEntities.add(ruleMapKeyToRuleEntity[i])
                    }
                    ruleEntities.sortWith(
                        PromComparator(2)
                    )
                    ruleEntities.forEach { ruleEntity: PromEntity ->
                        val floor = ruleEntity.floor!!.toDouble()
                        val refer = GoodsUtils.parseRefer(ruleEntity).toDouble()
                        // maxTimes 1 lets the reduction repeat by format0Bargain(count / floor);
                        // any other ceil applies it once.
                        val maxTimes = MoneyFormatter.format0(ruleEntity.ceil!!.toDouble()).toInt()

                        val ruleGoods = ruleMap[ruleEntity.id!!]
                        var count = 0
                        var totalMoney = 0.0
                        // totalMoney sums priceC × quantity, and every row is first marked checked
                        // with money "0.00".
                        ruleGoods.forEach {
                            totalMoney += (CommonUtils.getSizeNum(it)
                                .toDouble() * it.priceC!!.toDouble())
                            count += CommonUtils.getSizeNum(it)
                            it.isCheck = true
                            it.money = "0.00"
                        }
                        if (count.toDouble() >= floor) {
                            var times = 1
                            if (maxTimes == 1) times =
                                MoneyFormatter.format0Bargain(count / floor).toInt()
                            val rMoney = times.toDouble() * refer
                            var calcR = 0.0
                            var i = 0
                            // Each row's share is its list price × quantity over totalMoney, times
                            // rMoney. The last row takes the remainder so the shares add up to
                            // rMoney exactly. With floor 2, refer 30, ceil not 1, A at 2 × 50 and
                            // B at 1 × 100, the share of A is 15 (money 85) and B takes 15 (money
                            // 85).
                            ruleGoods.forEach {
                                val itemMoney =
                                    GoodsUtils.parsePrice(it) * CommonUtils.getSizeNum(it)
                                        .toDouble()
                                if (i != ruleGoods.size - 1) {
                                    val calc = formatMoney(itemMoney / totalMoney * rMoney).toDouble()
                                    it.money = (itemMoney - calc).toString()
                                    calcR += calc
                                } else {
                                    it.money = (itemMoney - (rMoney - calcR)).toString()
                                }
                                it.discount =
                                    MoneyFormatter.formatDecimal(it.money!!.toDouble() / itemMoney)!!
                                        .toDouble()
                                i++
                            }
                        } else {
                            // Below the floor, rows are unchecked and pay full priceC × quantity
                            // at discount 1.
                            ruleGoods.forEach {
                                it.isCheck = false
                                it.money =
                                    (CommonUtils.getSizeNum(it)
                                        .toDouble() * it.priceC!!.toDouble()).toString()
                                it.discount = 1.0
                            }
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Type 4 works like type 3, but the floor is compared with the group's money total
                // (priceC × quantity), and the repeat count uses total / floor. For example, floor
                // 200, refer 20 and total 250 give a reduction of 20, split by share. Promotions
                // are taken in the order PromComparator(3) gives.
                4 -> {
                    item as ArrayList<ColorSize>?
                    val ruleMap = SparseArray<ArrayList<ColorSize>>()
                    val ruleMapKeyToRuleEntity = SparseArray<PromEntity>()
                    item!!.forEach { item ->
                        if (!item.isLock) {
                            val id = item.currentProm!!.id!!
                            if (ruleMap.indexOfKey(id) < 0) {
                                ruleMap.put(id, ArrayList())
                            }
                            ruleMapKeyToRuleEntity.put(id, item.currentProm!!)
                            ruleMap[id].add(item)
                        }
                    }
                    val ruleEntities = ArrayList<PromEntity>()
                    for (i in ruleMapKeyToRuleEntity.keyIterator()) {
                        ruleEntities.add(ruleMapKeyToRuleEntity[i])
                    }
                    ruleEntities.sortWith(
                        PromComparator(
                            3
                        )
                    )
                    ruleEntities.forEach { ruleEntity: PromEntity ->
                        val floor1 = ruleEntity.floor!!.toDouble()
                        val refer1 = GoodsUtils.parseRefer(ruleEntity).toDouble()
                        val maxTime1 = MoneyFormatter.format0(ruleEntity.ceil!!.toDouble()).toInt()

                        val rule1 = ruleMap[ruleEntity.id!!]
                        var totalMoney1 = 0.0
                        rule1.forEach {
                            totalMoney1 += (CommonUtils.getSizeNum(it)
                                .toDouble() * it.priceC!!.toDouble())
                            it.isCheck = true
                            it.money = "0.00"
                        }
                        // Below floor1, rows are unchecked and pay full price at discount 1, as in
                        // type 3.
                        if (totalMoney1 >= floor1) {
                            var times1 = 1
                            if (maxTime1 == 1) times1 =
                                MoneyFormatter.format0Bargain(totalMoney1 / floor1).toInt()
                            val rMoney1 = times1.toDouble() * refer1
                            var j = 0
                            var calcR1 = 0.0
                            rule1.forEach {
                                val itemMoney =
                                    GoodsUtils.parsePrice(it) * CommonUtils.getSizeNum(it)
                                        .toDouble()
                                if (j != rule1.size - 1) {
                                    val calc =
                                        formatMoney(itemMoney / totalMoney1 * rMoney1).toDouble()
                                    it.money = (itemMoney - calc).toString()
                                    calcR1 += calc
                                } else {
                                    it.money = (itemMoney - (rMoney1 - calcR1)).toString()
                                }
                                it.discount =
                                    MoneyFormatter.formatDecimal(it.money!!.toDouble() / itemMoney)!!
                                        .toDouble()
                                j++
                            }
                        } else {
                            rule1.forEach {
                                it.isCheck = false
                                it.money =
                                    (CommonUtils.getSizeNum(it)
                                        .toDouble() * it.priceC!!.toDouble()).toString()
                                it.discount = 1.0
                            }
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Type 5 makes each unlocked row free: priceC, money and discount all become 0.
                5 -> {
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        if (!it.isLock) {
                            it.reMoney = 0.0
                            it.priceC = "0.00"
                            it.money = "0.00"
                            it.discount = 0.0
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Types 6 and 8 charge the row's current priceC × quantity, with discount equal to
                // that money over list price × quantity.
                6 -> {
                    item as ArrayList<ColorSize>?
                    item?.forEach {
                        if (!it.isLock) {
                            it.money = formatMoney(
                                GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it)
                                    .toDouble()
                            )
                            it.discount =
                                MoneyFormatter.formatDecimal(it.money!!.toDouble() / (GoodsUtils.parsePrice(it) * CommonUtils.getSizeNum(
                                    it
                                ).toDouble()))!!.toDouble()
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Type 7 groups unlocked rows by promotion id. A row whose own priceC × quantity
                // reaches the floor is charged at refer directly. Rows below the floor are pooled
                // in cart order until their combined money reaches the floor. Promotions are taken
                // in the order PromEntityComparator(3) gives.
                7 -> {
                    item as ArrayList<ColorSize>?
                    val xMap = SparseArray<ArrayList<ColorSize>>()
                    val xMapKeyToXEntity = SparseArray<PromEntity>()
                    item!!.forEach { item ->
                        if (!item.isLock) {
                            val id = item.currentProm!!.id!!
                            if (xMap.indexOfKey(id) < 0) {
                                xMap.put(id, ArrayList())
                            }
                            xMapKeyToXEntity.put(id, item.currentProm!!)
                            xMap[id].add(item)
                        }
                    }
                    val xEntities = ArrayList<PromEntity>()
                    for (i in xMapKeyToXEntity.keyIterator()) {
                        xEntities.add(xMapKeyToXEntity[i])
                    }
                    xEntities.sortWith(
                        PromEntityComparator(
                            3
                        )
                    )
                    xEntities.forEach { xEntity ->
                        val floor2 = xEntity.floor!!.toDouble()
                        val refer2 = GoodsUtils.parseRefer(xEntity).toDouble()
                        val xGoods = xMap[xEntity.id!!]
                        val noLessField = ArrayList<ColorSize>()
                        xGoods.forEach {
                            val money = (CommonUtils.getSizeNum(it)
                                .toDouble() * it.priceC!!.toDouble())
                            it.reMoney = 0.0
                            if (money >= floor2) {
                                it.isCheck = true
                                it.money =
                                    (it.priceC!!
                                        .toDouble() * CommonUtils.getSizeNum(it).toDouble() * refer2).toString()
                                it.money = formatMoney(it.money!!.toDouble())
                                it.discount = MoneyFormatter.formatDecimal(refer2)!!.toDouble()
                            } else {
                                it.isCheck = false
                                noLessField.add(it)
                            }
                        }
                        // goods below the floor on their own are combined with others until the floor is reached
                        noLessField.forEach {
                            // Starting from each unchecked short row, other unchecked rows are
                            // added until the pooled money reaches format0 of the row's own
                            // promotion floor. isCheckNum records how many units of each pooled
                            // row count.
                            if (!it.isCheck) {
                                val sumGoods = ArrayList<ColorSize>()
                                var sumFloor = GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it).toDouble()
                                val floor3 = MoneyFormatter.format0(it.currentProm!!.floor!!
                                        .toDouble()).toDouble()
                                it.isCheckNum = it.num!!
                                for (item in noLessField) {
                                    if (item.citem != it.citem && !item.isCheck) {
                                        val temp =
                                            CommonUtils.getSizeNum(item)
                                                .toDouble() * item.priceC!!.toDouble()
                                        sumFloor += temp
                                        item.isCheck = true
                                        sumGoods.add(item)
                                        if (sumFloor >= floor3) {
                                            it.isCheck = true
                                            item.isCheckNum = item.num!!
                                            break
                                        } else {
                                            item.isCheckNum = item.num!!
                                        }
                                    }
                                }
                                it.isCheck = true
                                // If the pool falls short, the starting row pays full price and
                                // the pooled rows are released for later rows. Otherwise every
                                // pooled row pays isCheckNum × priceC × refer, so with floor 100
                                // and refer 0.9, rows worth 60 and 50 pay 54 and 45.
                                if (sumFloor < floor3) {
                                    it.money =
                                        (GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it).toDouble()).toString()
                                    it.discount = 1.0
                                    for (item in sumGoods) {
                                        item.isCheck = false
                                        item.isCheckNum = 0
                                    }
                                } else {
                                    it.money =
                                        (it.isCheckNum
                                            .toDouble() * it.priceC!!.toDouble() * refer2).toString()
                                    it.discount = MoneyFormatter.formatDecimal(refer2)!!.toDouble()
                                    it.money = formatMoney(it.money!!.toDouble())
                                    for (item in sumGoods) {
                                        if (item.isCheck) {
                                            item.money =
                                                formatMoney(item.isCheckNum
                                                    .toDouble() * item.priceC!!.toDouble() * refer2)
                                            item.discount = MoneyFormatter.formatDecimal(refer2)!!.toDouble()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                8 -> {
                    item as ArrayList<ColorSize>?
                    item?.forEach {
                        if (!it.isLock) {
                            it.money = formatMoney(
                                GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it)
                                    .toDouble()
                            )
                            it.discount =
                                MoneyFormatter.formatDecimal(it.money!!.toDouble() / (GoodsUtils.parsePrice(it) * CommonUtils.getSizeNum(
                                    it
                                ).toDouble()))!!.toDouble()
                        }
                    }
                    sDollarsZSZ = 0.0
                }

                // Types 9 and 10 first charge every row priceC × quantity. When both the
                // promotion's and the member's zsz are 1, the member rate is stacked onto discount
                // and money. Per promotion id, the list-price total of unlocked rows is then
                // compared with the floor to fill reMoney; money itself is left as set here.
                9, 10 -> {
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        it.money = (GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(
                            it
                        ).toDouble()).toString()
                        it.discount =
                            MoneyFormatter.formatDecimal(it.priceC!!.toDouble() / it.price!!.toDouble() * (if (it.currentProm!!.zsz == 1 &&
                                    adapter!!.vip?.zsz == 1
                                )
                                    vipDiscount
                                else
                                    1.0
                                    ))!!.toDouble()
                        // money is the price × units computed just above, times the member discount
                        // stacked the same way (not the rounded discount).
                        it.money = MoneyFormatter.format2(it.money!!.toDouble() * (if (it.currentProm!!.zsz == 1 && adapter!!.vip?.zsz == 1) vipDiscount else 1.0))
                    }
                    val xMap = SparseArray<ArrayList<ColorSize>>()
                    val xMapKeyToXEntity = SparseArray<PromEntity>()
                    item.forEach { item ->
                        if (!item.isLock) {
                            val id = item.currentProm!!.id!!
                            if (xMap.indexOfKey(id) < 0) {
                                xMap.put(id, ArrayList())
                            }
                            xMapKeyToXEntity.put(id, item.currentProm!!)
                            xMap[id].add(item)
                        }
                    }

                    val xEntities = ArrayList<PromEntity>()
                    for (i in xMapKeyToXEntity.keyIterator()) {
                        xEntities.add(xMapKeyToXEntity[i])
                    }
                    xEntities.sortWith(
                        PromComparator(
                            4
                        )
                    )
                    xEntities.forEach { xEntity ->
                        val floor2 = xEntity.floor!!.toDouble()
                        var refer2 = GoodsUtils.parseRefer(xEntity).toDouble()
                        val maxTime = MoneyFormatter.format0(xEntity.ceil!!.toDouble()).toDouble()
                        val xGoods = xMap[xEntity.id!!]
                        xGoods.forEach {
                            sDollarsZSZ += (CommonUtils.getSizeNum(it).toDouble() * it.price!!.toDouble())
                        }
                        // When the floor is met, each row's reMoney is its money's share of the
                        // total times refer. With floor 300, refer 30 and rows worth 200 and 100
                        // out of 300, reMoney is 20 and 10. Below the floor, reMoney is 0.
                        if (sDollarsZSZ >= floor2) {
                            // A ceil that formats to 0 scales refer2 by format0Bargain(total /
                            // floor2).
                            if (maxTime == 0.0) {
                                // A ceil that formats to 0 multiplies refer by
                                // format0Bargain(total / floor2).
                                refer2 *= MoneyFormatter.format0Bargain(sDollarsZSZ / floor2).toInt()
                            }
                            xGoods.forEach {
                                it.reMoney = MoneyFormatter.formatDecimal(it.money!!.toDouble() / sDollarsZSZ * refer2)!!.toDouble()
                            }
                        } else {
                            xGoods.forEach { it.reMoney = 0.0 }
                        }
                        // The total is reset after each promotion, so sums from one promotion do
                        // not carry into the next.
                        sDollarsZSZ = 0.0
                    }
                    sDollarsZSZ = 0.0
                }

                else -> {
                    // Any other type charges priceC × quantity and sets discount to the
                    // promotion's refer.
                    item as ArrayList<ColorSize>?
                    item!!.forEach {
                        if (!it.isLock) {
                            it.money = formatMoney(
                                GoodsUtils.parsePriceC(it) * CommonUtils.getSizeNum(it)
                                    .toDouble()
                            )
                            it.discount = it.currentProm!!.refer!!.toDouble()
                        }
                    }
                }
            }
        }
        refreshAndExpand(index)
    }
    /**
     * Row money is rounded by the company's cashierround setting: "Yuan" to whole units, "Dime" to
     * one decimal, anything else to two. Zero always returns "0.00", whatever the mode.
     */
    fun formatMoney(money: Double): String {
        if(money == 0.0)return "0.00"
        return when (AppState.companySetting!!.cashierround) {
            "Yuan" -> MoneyFormatter.format0(money)
            "Dime" -> MoneyFormatter.format1(money)
            else -> MoneyFormatter.format2(money)
        }
    }
    /**
     * Totals are rounded the same way, and "Bill2Yuan" and "Bill2Dime" are also rounded to whole
     * units and one decimal. formatMoney leaves those two modes at two decimals, so 12.34 under
     * "Bill2Dime" is formatted with format1 here but with format2 per row.
     */
    fun formatRoundedMoney(money: Double): String {
        return when (AppState.companySetting!!.cashierround) {
            "Yuan", "Bill2Yuan" -> MoneyFormatter.format0(money)
            "Dime", "Bill2Dime" -> MoneyFormatter.format1(money)
            else -> MoneyFormatter.format2(money)
        }
    }





    /**
     * Recalculates money, discounts, voucher and card shares and points of every item in the cart,
     * then refreshes the list and expands only the given group.
     */
    fun refreshAndExpand(group: Int) {
        // retail sums row money (what is paid), and r1 sums GoodsUtils.product(n, n, price, n) per
        // row. state.retail takes r1 and state.discountMoney takes r1 - retail, while i6 counts
        // units.
        var retail = 0.0
        var r1 = 0.0
        var neededValue: Double
        var i6 = 0
        for (good in goods) {
            for (item in SizeUtils.itemIterator(good)) {
                val price = GoodsUtils.parsePrice(item)
                val n = SizeUtils.sizeNum(item).toDouble()
                val r2 = GoodsUtils.product(n, n, price, n)
                // With a member, rows not on the -1 member promotion get the member rate
                // multiplied into money when both zsz values are 1. Their discount is multiplied
                // whenever the promotion's zsz is 1.
                if (adapter!!.vip != null) {
                    if (AdapterUtils.getPromId(item) != -1) {
                        if (item.currentProm!!.zsz == 1 && adapter!!.vip!!.zsz == 1) {
                            item.money = item.money.toDouble().times(vipDiscount).toString()
                            item.money = formatMoney(item.money.toDouble())
                        }
                        item.discount = if (item.currentProm!!.zsz == 1) item.discount.times(vipDiscount) else item.discount
                    }
                    // A row earns points when the member's rule4point is at least 1 and the row's
                    // discount is at least mindiscount, where a missing mindiscount counts as 0.
                    // Type-1 promotions earn points only if bargain4point is at least 1 and the
                    // promotion's accpoint is 1. Points are money / ratio4point (default 1) ×
                    // birthdayPointRate.
                    neededValue = if (adapter!!.vip!!.rule4point!! >= 1 && item.discount >= (adapter!!.vip!!.mindiscount ?: "0.00").toDouble()) {
                        if (!(item.currentProm!!.pmtype == 1 && (adapter!!.vip!!.bargain4point!! < 1 || item.currentProm!!.accpoint != 1))) {
                            val i7 = adapter!!.vip!!.ratio4point ?: 1
                            item.money.toDouble().div(i7.toDouble()).times(birthdayPointRate)
                        } else
                            0.0
                    } else
                        0.0
                    item.vpoint = neededValue
                    // Points are stored per unit. Money 200, ratio 10, rate 2 and num 2 give 40 /
                    // 2 = 20.
                    item.vpoint = item.vpoint.div(abs(item.num ?: 1).toDouble())
                } else {
                    // Without a member, vipDiscount is 1.0, so discount is unchanged and the row
                    // earns no points.
                    item.discount = item.discount.times(vipDiscount)
                    item.vpoint = 0.0
                }
                i6 += item.num!!
                r1 += r2
                retail += item.money.toDouble()
            }
        }
        // Totals use formatRoundedMoney, so the "Bill2" modes round the totals but not the row
        // money.
        state.realMoney = formatRoundedMoney(retail)
        state.retail = formatRoundedMoney(r1)
        state.discountMoney = formatRoundedMoney(r1 - retail)
        state.num = i6
        // The voucher threshold std is compared with the real money held in adapter.saleState.
        // From the first call on, that is this same state object, set at the end. The amount used
        // is the smaller of turnover and that money.
        if (adapter!!.voucher != null) {
            val turnover = adapter!!.voucher!!.turnover!!.toDouble()
            val std = adapter!!.voucher!!.std!!.toDouble()
            val saleMoneyVal = AdapterUtils.getRealMoneyValue(adapter!!.saleState)
            if (saleMoneyVal >= std) {
                val maxValue: Double
                if (turnover > saleMoneyVal) {
                    maxValue = saleMoneyVal
                    adapter!!.voucher!!.useMoney = maxValue
                } else {
                    maxValue = turnover
                    adapter!!.voucher!!.useMoney = maxValue
                }
                // Each row except the last takes format0(unit list price × maxValue / retail) off
                // its money, and the last row takes whatever remains of maxValue. With maxValue
                // 50, retail 200 and a first row priced 100, that row gives 25 and the last row
                // 25.
                val discount = (maxValue / adapter!!.saleState!!.retail.toDouble())
                var i = 0
                var j = 0
                var v1 = 0.0
                var v2 = 0.0
                for (entity in goods) {
                    for (item in SizeUtils.itemIterator(entity)) {
                        if (i == goods.size - 1 && j == entity.item!!.size - 1) {
                            // When the voucher covers the whole sale, every row drops to 0 and
                            // records its full money as voucherMoney.
                            if (maxValue >= saleMoneyVal) {
                                item.voucherMoney = item.money.toDouble()
                                item.money = "0.00"
                                item.discount = 0.0
                            } else {
                                item.voucherMoney = maxValue - v1
                                item.money = (item.money.toDouble() - item.voucherMoney).toString()
                                item.discount = MoneyFormatter.roundedDiscount(item.money.toDouble() / (GoodsUtils.parsePrice(item) * SizeUtils.sizeNum(item).toDouble()))!!.toDouble()
                            }
                        } else {
                            if (maxValue >= saleMoneyVal) {
                                item.voucherMoney = item.money.toDouble()
                                item.money = "0.00"
                                item.discount = 0.0
                            } else {
                                item.voucherMoney = MoneyFormatter.format0(item.price!!.toDouble() * discount).toDouble()
                                item.money = (item.money.toDouble() - item.voucherMoney).toString()
                                v1 += item.voucherMoney
                                item.voucherMoney = item.voucherMoney
                                item.discount = MoneyFormatter.roundedDiscount(item.money.toDouble() / (GoodsUtils.parsePrice(item) * SizeUtils.sizeNum(item).toDouble()))!!.toDouble()
                            }
                        }
                        v2 += item.money.toDouble()
                        j += 1
                    }
                    j = 0
                    i += 1
                }
                // Real money becomes the sum after the voucher. discountMoney is the whole sale
                // money when it is fully covered, otherwise retail minus the new real money.
                adapter!!.saleState!!.realMoney = formatRoundedMoney(v2)
                adapter!!.saleState!!.discountMoney = if (maxValue >= saleMoneyVal) saleMoneyVal.toString() else (adapter!!.saleState!!.retail.toDouble() - adapter!!.saleState!!.realMoney.toDouble()).toString()
            }
        }
        // Chooses the card award rule for the member and then, if the card is ticked, spreads its
        // value over the rows like the voucher.
        if (adapter!!.vip != null) {
            var ruler: RulerEntity? = null
            if (adapter!!.vip!!.awardList!!.size != 0) {
                // Only rules whose value1 is below the real money qualify. Each gets
                // formatInt(realMoney / value1) × value2, capped by value3 and then by the
                // member's award. A count of 3 with value2 10 gives 30, and value3 25 caps it to
                // 25.
                val filter = adapter!!.vip!!.awardList!!.filter { it.value1!!.toDouble() < state.realMoney.toDouble() }
                if (filter.isNotEmpty()) {
                    ruler = filter[0]
                    for (entity in filter) {
                        val value1 = entity.value1!!.toDouble()
                        val value2 = entity.value2!!.toDouble()
                        var value3 = entity.value3!!.toDouble()
                        val i = MoneyFormatter.formatInt(state.realMoney.toDouble().div(value1))!!.toInt().toDouble() * value2
                        if (!(i > value3)) {
                            value3 = i
                        }
                        if (value3 > adapter!!.vip!!.award!!.toDouble()) {
                            value3 = adapter!!.vip!!.award!!.toDouble()
                        }
                        entity.currentValue = value3
                        // The rule with the largest currentValue wins; on a tie the earlier rule
                        // stays.
                        if (ruler!!.currentValue < value3) {
                            ruler = entity
                        }
                    }
                }
            } else {
                // With no award rules, a rule with id -1 offers the real money, capped by the
                // member's award; with no saleState it offers 0.
                ruler = RulerEntity()
                ruler.id = -1
                ruler.value1 = null
                ruler.value2 = null
                ruler.value3 = if (adapter!!.saleState == null) "0.00" else {
                    if (AdapterUtils.getRealMoneyValue(adapter!!.saleState) > adapter!!.vip!!.award!!.toDouble()) {
                        adapter!!.vip!!.award
                    } else
                        adapter!!.saleState!!.realMoney
                }
                adapter!!.vip!!.selectRuler = ruler
                ruler.currentValue = ruler.value3!!.toDouble()
            }
            adapter!!.vip!!.selectRuler = ruler
            var card2Diff = 0.0
            // Spreading happens only when the award is ticked and retail is not 0. Each row except
            // the last loses format0(unit list price × currentValue / retail), and the last row
            // takes the remainder.
            if (adapter!!.vip!!.selectRuler != null && adapter!!.cardChecked) {
                val currentValue = adapter!!.vip!!.selectRuler!!.currentValue
                val retailValue = adapter!!.saleState!!.retail.toDouble()
                if (retailValue != 0.0) {
                    val discount2 = (currentValue / retailValue)
                    var i = 0
                    var j = 0
                    var v1 = 0.0
                    for (entity in goods) {
                        for (item in SizeUtils.itemIterator(entity)) {
                            if (i == goods.size - 1 && j == entity.item!!.size - 1) {
                                item.cardMoney = currentValue - card2Diff
                                item.money = (item.money.toDouble() - item.cardMoney).toString()
                                item.discount =
                                    MoneyFormatter.roundedDiscount(item.money.toDouble() / (GoodsUtils.parsePrice(item) * SizeUtils.sizeNum(item).toDouble()))!!
                                        .toDouble()
                            } else {
                                item.cardMoney = MoneyFormatter.format0(item.price!!.toDouble() * discount2).toDouble()
                                item.money = (item.money.toDouble() - item.cardMoney).toString()
                                card2Diff += item.cardMoney
                                item.discount =
                                    MoneyFormatter.roundedDiscount(item.money.toDouble() / (GoodsUtils.parsePrice(item) * SizeUtils.sizeNum(item).toDouble()))!!
                                        .toDouble()
                            }
                            v1 += item.money.toDouble()
                            j += 1
                        }
                        j = 0
                        i += 1
                    }
                    // As with the voucher, real money and discount are recomputed from the reduced
                    // rows.
                    adapter!!.saleState!!.realMoney = formatRoundedMoney(v1)
                    adapter!!.saleState!!.discountMoney = (adapter!!.saleState!!.retail.toDouble() - adapter!!.saleState!!.realMoney.toDouble()).toString()
                }
            }
        }
        // Put any rounding difference on the last item of the last group
        var count = 0.0
        for (entity in goods)
            for (item in SizeUtils.itemIterator(entity))
                count += item.money.toDouble()
        // Any gap between the rounded total state.realMoney and the sum of row money goes onto the
        // last row of the last goods. That row's discount and, when positive, its points are then
        // recomputed. Rows costing 33.33 three times sum to 99.99, so with a total of 100 the last
        // row gains 0.01.
        if (count != state.realMoney.toDouble()) {
            var i = 0
            var j = 0
            var k = false
            val diff = state.realMoney.toDouble() - count
            for (entity in goods) {
                for (item in SizeUtils.itemIterator(entity)) {
                    if (j == goods.size - 1 && i == entity.item!!.size - 1 && !k) {
                        if (item.money.toDouble() == GoodsUtils.parsePriceC(item) * SizeUtils.sizeNum(item).toDouble()) {
                            break
                        }
                        item.money = (item.money.toDouble() + diff).toString()
                        item.discount =
                            MoneyFormatter.roundedDiscount(item.money.toDouble() / (item.price!!.toDouble() * SizeUtils.sizeNum(item).toDouble()))!!.toDouble()
                        item.vpoint = if (item.vpoint > 0)
                            item.money.toDouble().div((adapter!!.vip!!.ratio4point ?: 1).toDouble()).times(birthdayPointRate)
                        else
                            item.vpoint
                        k = true
                        break
                    }
                    i += 1
                }
                i = 0
                j += 1
            }
            i = 0
            j = 0
            // Runs when the first loop did not adjust the last row, which happens when its money
            // equals priceC × quantity. This loop adds the gap there unconditionally.
            if (!k) {
                for (entity in goods) {
                    for (item in SizeUtils.itemIterator(entity)) {
                        if (j == goods.size - 1 && i == entity.item!!.size - 1) {
                            item.money = (item.money.toDouble() + diff).toString()
                            item.discount =
                                MoneyFormatter.roundedDiscount(item.money.toDouble() / (item.price!!.toDouble() * SizeUtils.sizeNum(item).toDouble()))!!.toDouble()
                            item.vpoint = if (item.vpoint > 0)
                                item.money.toDouble().div((adapter!!.vip!!.ratio4point ?: 1).toDouble()).times(birthdayPointRate)
                            else
                                item.vpoint
                        }
                        i += 1
                    }
                    i = 0
                    j += 1
                }
            }
        }
        // pvoucher sets how a voucher affects points. "1" deducts the voucher share's points, or
        // zeroes them if the row is under mindiscount, never going below 0. "2" zeroes them and
        // "3" leaves them unchanged.
        if (adapter!!.vip != null) {
            val pvoucher = adapter!!.vip!!.pvoucher!!
            val paward = adapter!!.vip!!.paward!!
            for (entity in goods) {
                for (item in SizeUtils.itemIterator(entity)) {
                    if (adapter!!.voucher != null) {
                        when (pvoucher) {
                            "1" -> {
                                if (adapter!!.vip!!.mindiscount!!.toDouble() > item.discount)
                                    item.vpoint = 0.0
                                else
                                    item.vpoint = item.vpoint.minus(
                                        (item.voucherMoney.div(
                                            adapter!!.vip!!.ratio4point?.toDouble() ?: 1.0
                                        )) * birthdayPointRate
                                    )
                                if (item.vpoint < 0)
                                    item.vpoint = 0.0
                            }
                            "2" -> {
                                item.vpoint = 0.0
                            }
                            "3" -> {

                            }
                        }
                    }
                    // paward applies the same three choices to the card award share, but only when
                    // the card is ticked and its rule value is positive.
                    item.vpoint = if (adapter!!.vip != null) {
                        if (adapter!!.vip!!.selectRuler != null &&
                            adapter!!.cardChecked && adapter!!.vip!!.selectRuler!!.currentValue > 0) {
                            when (paward) {
                                "1" -> {
                                    if (adapter!!.vip!!.mindiscount!!.toDouble() > item.discount)
                                        0.0
                                    else
                                        item.vpoint.minus(
                                            (item.cardMoney.div(
                                                adapter!!.vip!!.ratio4point?.toDouble() ?: 1.0
                                            )) * birthdayPointRate
                                        )
                                            .let {
                                                if (it < 0) 0.0 else it
                                            }
                                }
                                "2" -> {
                                    0.0
                                }
                                "3" -> {
                                    item.vpoint
                                }
                                else -> item.vpoint
                            }
                        } else {
                            item.vpoint
                        }
                    } else {
                        0.0
                    }
                    // Rows with a negative quantity carry negative points.
                    if (SizeUtils.sizeNum(item) < 0)
                        item.vpoint = -1.0 * item.vpoint
                }
            }
        }
        // Points are computed again from each row's final money, using the same rule as the first
        // loop, per unit and with the sign of num.
        for (entity in goods) {
            for (item in SizeUtils.itemIterator(entity)) {
                if (adapter!!.vip != null) {
                    item.vpoint = if (adapter!!.vip!!.rule4point!! >= 1 && item.discount >= (adapter!!.vip!!.mindiscount ?: "0.00").toDouble()) {
                        if (!(item.currentProm!!.pmtype == 1 && (adapter!!.vip!!.bargain4point!! < 1 || item.currentProm!!.accpoint != 1))) {
                            val i7 = adapter!!.vip!!.ratio4point ?: 1
                            item.money.toDouble().div(i7.toDouble()).times(birthdayPointRate)
                        } else
                            0.0
                    } else
                        0.0
                    if (item.num!! < 0)
                        item.vpoint = -1.0 * item.vpoint
                    item.vpoint = item.vpoint.div(abs(item.num ?: 1).toDouble())
                    // With a voucher, pvoucher "2" zeroes points and "3" adds back the points of
                    // voucherMoney.
                    if (adapter!!.voucher != null) {
                        when (adapter!!.vip!!.pvoucher) {
                            "1" -> {

                            }
                            "2" -> item.vpoint = 0.0
                            "3" -> {
                                item.vpoint = item.vpoint +
                                        (item.voucherMoney.div(adapter!!.vip!!.ratio4point?.toDouble() ?: 1.0)) * birthdayPointRate
                            }
                        }
                    }
                    // With the card ticked, a selected rule and paward other than "1", paward "2"
                    // zeroes points and any other value adds the points of cardMoney.
                    if (adapter!!.cardChecked) {
                        if (adapter!!.vip!!.selectRuler != null && adapter!!.vip!!.paward != "1") {
                            item.vpoint = if (adapter!!.vip!!.paward != "2") {
                                item.vpoint +
                                        (item.cardMoney.div(adapter!!.vip!!.ratio4point?.toDouble() ?: 1.0)) * birthdayPointRate
                            } else
                                0.0
                        }
                    }
                } else
                    item.vpoint = 0.0
            }
        }
        // The totals and cart are handed to the adapter and the list is redrawn. Then only the
        // group whose adapter position equals group is expanded; -1 collapses all of them.
        adapter!!.saleState = state
        adapter!!.goodsList = goods
        adapter!!.notifyDataSetChanged()
        for (i in 0 until adapter!!.groupCount) {
            val mainRv = findView(R.id.saleG_rv) as AnimatedExpandableListView
            if (group == i) {
                mainRv.expandGroup(i)
            } else {
                mainRv.collapseGroup(i)
            }
        }
        updateButtonState()
    }



    /**
     * View cache for findView, keyed by view id; clearCache empties it when the view is destroyed.
     */
    val pendingOrders = LinkedHashMap<Int, View>()

    override fun clearCache() {
        pendingOrders.clear()
    }

    /**
     * Searches the store's goods by keyword or scanned code. Each JSON element becomes a goods
     * entity with a single color/size, both retail prices set to its price and promotions parsed
     * from the same element.
     */
    fun searchGoods(key: String) {
        showLoading()
        val params = RequestParams(AppState.searchGoodsUrl)
        GoodsUtils.addCompanyParam(AppState.user, params, "com")
        CommonUtils.addTokenParam(AppState.user, params, "tkn")
        params.addBodyParameter("st", AppState.user!!.store.toString())
        params.addBodyParameter("key", key)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    val list = ArrayList<GoodsEntity>()
                    val jsonArray = result.getJSONArray("data")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val entity = GoodsEntity()
                        entity.id = jsonObject.getInt("id")
                        entity.image = jsonObject.getString("image")
                        entity.commcode = jsonObject.getString("commcode")
                        entity.commname = jsonObject.getString("commname")
                        entity.price = jsonObject.getString("price")
                        entity.retailpriceb = entity.price
                        entity.retailprice = entity.price
                        entity.citem = jsonObject.getInt("citem")
                        entity.colorname = jsonObject.getString("colorname")
                        entity.sizename = jsonObject.getString("sizename")
                        entity.stock = jsonObject.getInt("stock").toString()
                        entity.cnum = jsonObject.getInt("cnum")
                        entity.prom = (AppState.parser.fromJson(jsonObject.toString(), TempProm::class.java) as TempProm).prom
                        list.add(entity)
                    }
                    // No hit shows a toast, and one hit goes straight into the cart through
                    // addGoodsToCart. Several hits open a bottom popup to choose from.
                    when (list.size) {
                        0 -> ToastUtils.show(context, 2, "\u6ca1\u6709\u641c\u7d22\u5230\u5546\u54c1")
                        1 -> addGoodsToCart(this@FragmentRetails, list[0]) // one colour/size, as a pick from the list below
                        else -> {
                            // The popup and its vertical list are built once, and a new
                            // GoodsAdapter with this page's callbacks is set each time.
                            if (memberDialogHolder == null) {
                                val view = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null)
                                memberDialogHolder = CustomPopupWindow(context, view)
                                popupRecycler = view.findViewById<View>(R.id.pop_recycle)!! as RecyclerView
                                popupRecycler!!.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                memberDialogHolder!!.setOnDismissListener(RetailsDismissListener(this@FragmentRetails, 0))
                            }
                            popupAdapter = GoodsAdapter(activity!!, RetailsCallbacks(this@FragmentRetails))
                            popupRecycler!!.adapter = popupAdapter
                            popupAdapter!!.list = list
                            popupAdapter!!.notifyDataSetChanged()
                            WindowUtil.setBackgroundAlpha(activity!!, 0.5f)
                            memberDialogHolder!!.showAtLocation(findView<LinearLayout>(YunsungR.id.main), Gravity.BOTTOM, 0, 0)
                        }
                    }
                } else {
                    // A failed search shows the server's msg; onFinished closes the loading
                    // indicator in every case.
                    showToast(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.show(context, 2, context!!.getString(R.string.netWrong))
            }

            override fun onFinished() {
                dismissLoading()
            }
        })
    }

    /**
     * Loads one page of the browse grid, filtered by the search box text and by ig=1 when
     * ignoreMode is 1. Page 0 replaces the grid, while later pages append.
     */
    fun getGoodsList(isRefresh: Boolean, isLoadMore: Boolean) {
        val params = RequestParams(AppState.goodsListUrl)
        CommonUtils.addTokenParam(AppState.user, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.user, params, "com")
        params.addBodyParameter("p", page.toString())
        params.addBodyParameter("r", rows.toString())
        CommonUtils.addStoreParam(AppState.user, params, "st")
        CommonUtils.addTextParam(findView<EditText>(YunsungR.id.item_search_et), params, "key")
        if (ignoreMode == 1) {
            params.addBodyParameter("ig", "1")
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    val data = (AppState.parser.fromJson(result.toString(), TempGoods::class.java) as TempGoods).data
                    if (page == 0) {
                        goodsAdapter2!!.goods = data!!
                    } else {
                        goodsAdapter2!!.goods.addAll(data!!)
                    }
                    findView<TextView>(YunsungR.id.saleG_sEmp)!!.visibility =
                            if (goodsAdapter2!!.itemCount == 0) View.VISIBLE else View.GONE
                    goodsAdapter2!!.notifyDataSetChanged()
                } else {
                    showToast(result.getString("msg"))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.show(context, 2, context!!.getString(R.string.netWrong))
            }

            // Only refresh and load-more close an indicator; a plain load opens none.
            override fun onFinished() {
                if (isRefresh) {
                    findView<PullToRefreshLayout>(YunsungR.id.saleG_sPl)!!.finishRefresh()
                } else if (isLoadMore) {
                    findView<PullToRefreshLayout>(YunsungR.id.saleG_sPl)!!.finishLoadMore()
                }
            }
        })
    }

    /**
     * The member rate is computed only when the sale's member has zsz 1, otherwise it is 1.0.
     * bdaydiscount applies on the birth month and day, bmonthdiscount elsewhere in that month, and
     * discount otherwise. Empty values mean 1.0.
     */
    val vipDiscount: Double
        get() {
            if (adapter!!.vip != null && adapter!!.vip!!.zsz == 1) {
                val vipBirthday = adapter!!.vip!!.birthday
                // A member with no birthday gets the regular discount.
                if (vipBirthday.isNullOrEmpty()) {
                    // With no birthday on record, the regular discount is returned before any date
                    // parsing.
                    val discount = adapter!!.vip!!.discount
                    return if (discount.isNullOrEmpty()) 1.0 else discount.toDouble()
                }
                val format = dateFormat
                val dt: Date = format.parse(vipBirthday!!)
                val cal = Calendar.getInstance()
                cal.time = Date()
                val mouth1 = cal.get(Calendar.MONTH) + 1
                val day1 = cal.get(Calendar.DAY_OF_MONTH)
                cal.time = dt
                val mouth2 = cal.get(Calendar.MONTH) + 1
                val day2 = cal.get(Calendar.DAY_OF_MONTH)
                // Only month and day are compared, so the birth year has no effect.
                return if (mouth1 == mouth2 && day1 == day2) {
                    val bdaydiscount = adapter!!.vip!!.bdaydiscount
                    if (bdaydiscount.isNullOrEmpty()) 1.0
                    else bdaydiscount.toDouble()
                } else if (mouth1 == mouth2) {
                    val bmonthdiscount = adapter!!.vip!!.bmonthdiscount
                    if (bmonthdiscount.isNullOrEmpty()) 1.0
                    else bmonthdiscount.toDouble()
                } else {
                    val discount = adapter!!.vip!!.discount
                    if (discount.isNullOrEmpty()) 1.0
                    else discount.toDouble()
                }
            } else return 1.0
        }

    /**
     * Point multiplier for the sale's member: bdaypointmul on the birth day, bmonthpointmul
     * elsewhere in the birth month, otherwise 1.0. Unlike vipDiscount, it does not depend on zsz,
     * and with no member it is 1.0.
     */
    val birthdayPointRate: Double
        get() {
            if (adapter!!.vip == null) return 1.0
            // A null or empty birthday (a member added without one) is replaced by a fallback string so the parse still gets input.
            val date: Date = dateFormat.parse(adapter!!.vip!!.birthday.takeUnless { it.isNullOrEmpty() }
                    ?: "1970-00-00")
            val cal = Calendar.getInstance()
            cal.time = Date()
            val mouth1 = cal.get(Calendar.MONTH) + 1
            val day1 = cal.get(Calendar.DAY_OF_MONTH)
            cal.time = date
            val mouth2 = cal.get(Calendar.MONTH) + 1
            val day2 = cal.get(Calendar.DAY_OF_MONTH)
            // Empty multipliers count as 1.0, so a member without them earns normal points on the
            // birthday.
            return if (mouth1 == mouth2 && day1 == day2) {
                val bp = adapter!!.vip!!.bdaypointmul
                if (bp.isNullOrEmpty()) 1.0
                else bp.toDouble()
            } else if (mouth1 == mouth2) {
                val bp = adapter!!.vip!!.bmonthpointmul
                if (bp.isNullOrEmpty()) 1.0
                else bp.toDouble()
            } else 1.0
        }

    /**
     * The root layout holds the search bar, the expandable cart list and the search panel that
     * findView resolves.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_retail, container, false)
    }

    // Looks a view up once and caches it; missing views are not cached
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var cached = pendingOrders[id]
        if (cached == null) {
            // A lookup that finds nothing is not cached; it throws, as every caller needs the view.
            cached = requireView().findViewById(id) ?: throw IllegalStateException("view $id not found")
            pendingOrders[id] = cached
        }
        // The cast to T is unchecked, so a wrong type fails where the caller uses the result, not
        // here.
        return cached as T
    }

    /**
     * Resizes the search panel to a third of the new height and the backing view to full size,
     * converting dp to pixels with the display density. onActivityCreated used two fifths of the
     * height. The grid gets 1 column in portrait and 3 in landscape, and the soft keyboard is
     * hidden.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val screenWidth = (newConfig.screenWidthDp * displayMetrics.density).toInt()
        val screenHeight = (newConfig.screenHeightDp * displayMetrics.density).toInt()
        findView<PullToRefreshLayout>(YunsungR.id.saleG_sPl)!!.layoutParams = RelativeLayout.LayoutParams(screenWidth, screenHeight * 1 / 3)
        findView<RelativeLayout>(YunsungR.id.saleG_sView)!!.layoutParams = RelativeLayout.LayoutParams(screenWidth, screenHeight)
        findView<RecyclerView>(YunsungR.id.saleG_sRv)!!.layoutManager = GridLayoutManager(context!!,
                if (newConfig.screenWidthDp <= newConfig.screenHeightDp) 1 else 3)
        AppHelpers.hidePageSoftInput(activity!!)
    }

    /**
     * br is registered on every onActivityCreated, so it is always unregistered; the scanner
     * receiver is unregistered only if it was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(br)
        if (listener != null)
            activity!!.unregisterReceiver(listener)
    }

    /**
     * The cached views belong to the destroyed hierarchy, so the cache is emptied and findView
     * looks views up again in the next one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied, and calls
        // checkPermission again through its annotation once all are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The annotation's code ties this method to EasyPermissions's result handling. With the
     * camera already granted, the scan starts at once.
     */
    @AfterPermissionGranted(565)
    fun checkPermission() {
        val permissions = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(activity!!, *permissions)) scanPaymentCode()
        else EasyPermissions.requestPermissions(this, "扫码需要相机权限", 565, *permissions)
    }

    /**
     * A grant for request 565 is left to checkPermission, which runs once all are granted; other
     * codes start the scan.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode != 565) scanPaymentCode()
    }


    /**
     * The discount, submit and price buttons are enabled exactly when the cart holds at least one
     * goods.
     */
    fun updateButtonState() {
        if (goods.size == 0) {
            findView<TextView>(YunsungR.id.saleG_dis)!!.isEnabled = false
            findView<TextView>(YunsungR.id.saleG_submit)!!.isEnabled = false
            findView<TextView>(YunsungR.id.saleG_price)!!.isEnabled = false
        } else {
            findView<TextView>(YunsungR.id.saleG_price)!!.isEnabled = true
            findView<TextView>(YunsungR.id.saleG_submit)!!.isEnabled = true
            findView<TextView>(YunsungR.id.saleG_dis)!!.isEnabled = true
        }
    }


    /**
     * Rows on the -5 promotion are unlocked and reset to their list price. They then take their
     * first listed promotion, or none if the list is empty. Nothing is recalculated here.
     */
    fun refreshPromotions() {
        for (g in goods) {
            for (sc in CommonUtils.colorSizeIterator(g)) {
                if (sc.currentProm != null) {
                    val eid = AdapterUtils.getPromId(sc)
                    if (eid != null && eid == -5) {
                        sc.lock = false
                        sc.priceC = sc.price
                        sc.currentProm =
                                if (sc.prom == null || GoodsUtils.promCount(sc) == 0) null
                                else GoodsUtils.promAt(sc, 0) as PromEntity
                    }
                }
            }
        }
    }

    var popupRecycler: RecyclerView? = null
    /**
     * This is the bottom popup searchGoods opens when a search returns several hits; popupRecycler
     * and popupAdapter are its list and adapter.
     */
    var memberDialogHolder: CustomPopupWindow? = null
    var popupAdapter: GoodsAdapter? = null

    var loadingDialog: Dialog? = null

    // The cloud-warehouse counter's retail page (yuncang.FragmentYcRetails) is this fragment; its listeners
    // (app/listeners, the FragmentYcRetails branches of the dispatchers) name these members so.
    val models get() = goods
    /**
     * goodsList and models both return the cart list itself.
     */
    val goodsList get() = goods
    val saleAdapter: SaleGoodsAdapter? get() = adapter
    val saleGoodsAdapter: SaleGoodsAdapter? get() = adapter
    var selectedGuide: VipEntity? get() = vip; set(value) { vip = value }
    val selectedVip get() = vip
    val guideView get() = changeView
    val guidePopup get() = vipPopup
    val guideDialog get() = editDialog
    val dialog get() = editDialog
    val handler get() = uiHandler
    val searchEdit: EditText? get() = view?.findViewById(YunsungR.id.item_search_et)
    /**
     * refreshList, calcAllPromotions, refreshData and refreshSummary all recalculate the cart with
     * every group collapsed. The one-argument refreshList expands the adapter group it is given.
     */
    fun refreshList() = calcPromotions(-1)
    fun refreshList(group: Int) = calcPromotions(group)
    val promView get() = priceView
    fun calcAllPromotions() = calcPromotions(-1)
    fun refreshData() = calcPromotions(-1)
    fun refreshSummary() = calcPromotions(-1)
    /**
     * Both reset rows on the -5 promotion without recalculating.
     */
    fun refreshSelection() = refreshPromotions()
    fun showPromotionWarning() = refreshPromotions()
    /**
     * All three open the line editor with the given adapter group, row and tag.
     */
    fun applyEdit(g: Int, c: Int, tag: Int, isApart: Boolean) = showPriceDialog(g, c, tag, isApart)
    fun handleItemAction(g: Int, c: Int, tag: Int, isApart: Boolean) = showPriceDialog(g, c, tag, isApart)
    fun updateQuantity(g: Int, c: Int, tag: Int, isApart: Boolean) = showPriceDialog(g, c, tag, isApart)
    fun applyDiscount(groupPosition: Int, childPosition: Int, vip: Boolean) = showSaleEditDialog(groupPosition, childPosition, vip)
    /**
     * addChild takes an adapter group and subtracts 2 to get the goods index showPromotion
     * expects.
     */
    fun addChild(groupPosition: Int, childPosition: Int, style: Int) = showPromotion(groupPosition - 2, childPosition, style)
    /**
     * All three load the browse grid of goods, including loadMembers.
     */
    fun loadData(isRefresh: Boolean, isLoadMore: Boolean) = getGoodsList(isRefresh, isLoadMore)
    fun loadMembers(isRefresh: Boolean, isLoadMore: Boolean) = getGoodsList(isRefresh, isLoadMore)
    fun loadRetails(isRefresh: Boolean, isLoadMore: Boolean) = getGoodsList(isRefresh, isLoadMore)
}
