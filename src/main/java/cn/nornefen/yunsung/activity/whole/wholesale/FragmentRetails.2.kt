package cn.nornefen.yunsung.activity.whole.wholesale

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.BaseFragment
import app.callback.DialogDismissListener
import app.callback.MessageDispatcher
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter3
import cn.nornefen.yunsung.activity.adapter.PromAdapter
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.entity.VoucherEntity
import app.adapter.SwitchClickListener
import app.request.GoodsUtils
import app.wholesale.RetailsClickListener2
import app.wholesale.RetailsRunnable
import q8.PermissionHelper
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow
import unnamed.CommonUtils
import java.util.Timer
import java.util.TimerTask

@SuppressLint("InflateParams")
class FragmentRetails : BaseFragment(), PermissionHelper.PermissionCallbacks {

    companion object {

        /**
         * Only the first cart row's first color/size is checked. A promotion id of -5 there sends
         * message 0 to uiHandler instead of checking permissions. An empty cart goes straight to
         * checkPermission.
         */
        fun checkPromotionStock(retails: FragmentRetails) {
            if (retails.models.size > 0) {
                val it = retails.models[0]
                val items = AdapterUtils.getColorSizeItem(it, 0, "models[0].item!![0]")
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
            retails.confirmView!!.isEnabled = retails.sizeAdapter!!.colorSizes.firstOrNull { it.num != 0 } != null
        }

        fun addGoodsToCart(retails: FragmentRetails, entity: GoodsEntity) {
            val goods = retails.models
            // Cart rows are keyed by goods id. A different color/size of goods already in the cart
            // becomes another item under that row, not a new row.
            val goodsEntity = goods.firstOrNull { it.id == entity.id }
            val colorSize = ColorSize()
            colorSize.citem = entity.citem.toString()
            colorSize.colorname = entity.colorname
            colorSize.sizename = entity.sizename
            colorSize.citem = entity.citem.toString()
            var index = 0
            if (goodsEntity == null) {
                // Unless the company setting allows negative stock (negativestock == 1, where null
                // counts as not allowed), a new line needs a stock of at least 1.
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
                colorSize.currentProm = if (prom != null && GoodsUtils.getPromCount(colorSize) != 0) {
                    GoodsUtils.getPromAt(colorSize, 0)
                } else {
                    // A new row with no promotions gets the -6 placeholder, while a new color
                    // under an existing row gets null at the else branch below.
                    PromEntity(-6, "无折扣", -6, "1", "1")
                }
                // The entity passed in becomes the cart row itself, and its item list is replaced
                // with just this color/size.
                entity.item = ArrayList()
                entity.item!!.add(colorSize)
                // New goods go to the front, so index stays 0 for calcPromotions.
                goods.add(0, entity)
            } else {
                index = goods.indexOf(goodsEntity)
                // Color/size lines are matched by citem compared as a string.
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
                    // This applies the same negative-stock setting as above before incrementing an
                    // existing line.
                    if ((AppState.companySetting!!.negativestock == null || AppState.companySetting!!.negativestock != 1) && AdapterUtils.getStockInt(tmp) < CommonUtils.addToNum(tmp, 1)) {
                        ToastUtils.showToast(retails.context, 2, "库存不足")
                        return
                    }
                    tmp.num = tmp.num!! + 1
                }
            }
            // After any change, a -5 promotion on the front row refreshes promotions before the
            // totals are recalculated.
            if (goods.size > 0) {
                val it = goods[0]
                val items = AdapterUtils.getColorSizeItem(it, 0, "models[0].item!![0]")
                if (items.currentProm != null) {
                    val pId = AdapterUtils.getPromId(items)
                    if (pId != null && pId == -5) {
                        retails.refreshPromotions()
                    }
                }
            }
            retails.calcPromotions(index)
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
    var priceEditText: EditText? = null
    var priceSureView: View? = null
    var priceTitleView: TextView? = null
    var priceTipView: TextView? = null
    var sizePopup: CustomPopupWindow? = null
    var sizeRecycler: RecyclerView? = null
    var sizeAdapter: InStoreAdapter3? = null
    var confirmView: View? = null
    var adapter: SaleGoodsAdapter? = null
    var goodsAdapter2: GoodsImageAdapter? = null
    val models = ArrayList<GoodsEntity>()
    val state = State()
    var vip: VipEntity? = null
    var listener: Any? = null
    var needRefresh = false
    var ignoreMode = 0
    var filterPopup: CustomPopupWindow? = null
    var couponAdapter: PromAdapter? = null
    var recyclerView2: RecyclerView? = null
    var isScanning = false
    var editDialog: Dialog? = null
    var contentView: View? = null
    var contentTitleView: TextView? = null
    val uiHandler = Handler(MessageDispatcher(this, 24))

    // Resets the sale, applies a chosen voucher or handles a scanned code
    val br = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (CommonUtils.matchesAction(intent, "refeshSaleMoney")) {
                val type = intent.getIntExtra("type", 0)
                // Type 100 carries scanned code data, type 379 carries a voucher, and any other
                // type clears the sale, its vip, its voucher and the search box.
                if (type != 100) {
                    if (type != 379) {
                        models.clear()
                        adapter!!.vip = null
                        adapter!!.voucher = null
                        (this@FragmentRetails.view?.findViewById<View>(cn.nornefen.yunsung.R.id.item_search_et) as EditText).setText("")
                    } else {
                        // A broadcast without a voucher extra returns before recalculating.
                        val voucher = intent.getSerializableExtra("voucher") ?: return
                        adapter!!.voucher = voucher as VoucherEntity
                    }
                    // -1 is passed instead of a row index because the change applies to the whole
                    // order.
                    calcPromotions(-1)
                } else {
                    val data = intent.getStringExtra("data")
                    // Null data shows a failure message, while an empty string is silently
                    // ignored.
                    if (data == null) {
                        ToastUtils.showMessage(context, 10, 0, "获取二维码失败")
                    } else if (!TextUtils.isEmpty(data)) {
                        searchByCode(data)
                    }
                }
            }
        }
    }

    fun showPriceDialog(kind: Int) {
        // The dialog and its views are built once and reused on later calls.
        if (priceDialog == null) {
            priceDialog = Dialog(context!!)
            val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_price, null)
            priceTitleView = inflate.findViewById(R.id.dialog_num_title)
            priceEditText = CommonUtils.findRequiredDialogView(priceDialog, inflate, R.id.dialog_num_et)
            priceSureView = inflate.findViewById<View>(R.id.dialog_num_sure)!!
            inflate.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(RetailsClickListener2(this, 5))

            priceEditText!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A leading "." becomes "0."
                    if (s.toString().startsWith(".")) {
                        // Setting "0." fires onTextChanged again, but that text no longer starts
                        // with ".", so it does not loop. The cursor is moved to the end.
                        priceEditText!!.setText("0.")
                        priceEditText!!.setSelection(priceEditText!!.text.toString().length)
                    } else {
                        // The confirm button is enabled only for non-empty input that parses to a
                        // value of 0 or more.
                        priceSureView!!.isEnabled = !s.isNullOrEmpty() && s.toString().toDouble() >= 0.0
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            priceTipView = inflate.findViewById<View>(R.id.dialog_num_tip)!! as TextView
            priceDialog!!.setOnDismissListener(DialogDismissListener(8, this))
        }
        // The click listener is rebound on every call so it carries the current kind.
        priceSureView!!.setOnClickListener(SwitchClickListener(kind, 9, this))
        priceTipView!!.visibility = View.VISIBLE
        // Kind 0 sets a new total amount. Any other kind takes a discount percentage, so per the
        // tip entering 80 means paying 80% of the price.
        if (kind == 0) {
            priceTitleView!!.text = "整单改价"
            priceTipView!!.text = "改价后商品不能参与任何活动"
            priceEditText!!.setText("")
            priceEditText!!.setSelection(priceEditText!!.text.length)
            priceEditText!!.hint = "请输入金额"
        } else {
            priceTitleView!!.text = "整单折扣"
            CommonUtils.formatToTextView(arrayOf<Any>("请输入折扣百分比", "例:如果想打8折请输入80", "(注:修改后商品不能参与任何活动)"), 3,
                    "%s\n%s\n%s", "format(format, *args)", priceTipView!!)
            priceEditText!!.setText("")
            priceEditText!!.setSelection(priceEditText!!.text.length)
            priceEditText!!.hint = "请输入折扣"
        }
        // TimerTask runs on a background thread, so the runnable is posted back to the UI thread.
        // It fires 400 ms after scheduling, which is after show() below has been called.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                activity!!.runOnUiThread(RetailsRunnable(this@FragmentRetails, 5))
            }
        }, 400)
        priceDialog!!.show()
    }

}
