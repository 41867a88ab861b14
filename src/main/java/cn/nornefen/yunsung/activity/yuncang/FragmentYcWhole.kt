/*
 * Builds a wholesale order whose goods live in the expandable adapter's goodsList, filled from
 * barcode broadcasts, the camera scanner, keyword search and activity results. Every route ends in
 * addGoodsToList, which merges goods by id and then by citem, checks stock, and calls
 * refreshTotals. refreshTotals recomputes money, discount and counts and then calls
 * refreshGuestInfo, so the list, totals and buttons are redrawn together. customer, shop and
 * wholeBill are shared state that the broadcast receiver and onActivityResult set or clear
 * together. The receiver is registered in onActivityCreated and unregistered in onDestroy, and the
 * camera path must pass checkPermission before startScanner runs.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.BaseFragment
import app.callback.DismissHandler
import app.callback.MessageHandler

import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity as QrCodeActivity
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter3 as SearchResultAdapter
import cn.nornefen.yunsung.activity.adapter.WholeStockExpandableAdapter
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.State
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import cn.nornefen.yunsung.views.DinTextView

import app.request.GoodsUtils
import app.instore.handlers.GroupClickListener
import app.instore.handlers.DialogClickListener
import app.listeners.FragmentWholeClick
import app.listeners.WholeClickListener
import app.listeners.OrderInfoCallback
import app.listeners.WholeGoodsCallback
import app.listeners.GoodsQueryCallback
import app.listeners.WholeModeNewTextWatcher
import app.listeners.SearchTextWatcher as NumTextWatcher
import app.listeners.WholeRefreshTask
import app.listeners.WholeGoodsListener as UploadImageRunnable

import java.util.ArrayList
import java.util.Timer

import org.xutils.http.RequestParams
import org.xutils.x
import org.xutils.db.table.AppHelpers

import pub.devrel.easypermissions.AppSettingsDialog

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import app.util.ToastUtils
import app.util.MoneyFormatter
import app.util.AppConfig

import unnamed.CommonUtils

import com.google.zxing.integration.android.IntentIntegrator

/**
 * Network callbacks, click listeners and text watchers are separate classes that receive this
 * fragment and call back into its public members, so those members and fields are public.
 */
class FragmentYcWhole : BaseFragment(), EasyPermissions.PermissionCallbacks {

    companion object {
        const val DEFAULT_MODE = 0

        /**
         * 检查相机权限后开始扫描
         */
        @JvmStatic
        fun requestCameraScan(fragment: FragmentYcWhole) {
            // Routing through checkPermission means the scanner opens only once the camera
            // permission is held, or after EasyPermissions re-invokes checkPermission on grant.
            fragment.checkPermission()
        }

        /**
         * Does the same work as requestCameraScan.
         */
        @JvmStatic
        fun runCheckPermission(fragment: FragmentYcWhole) = requestCameraScan(fragment)

        /** 输入框关键字搜商品（分页）。 */
        @JvmStatic
        fun loadSearchList(fragment: FragmentYcWhole) = fragment.searchGoodsPage()

        /**
         * Forwards to showNumDialog; mode 8 edits the unit price, and every other mode edits the
         * quantity.
         */
        @JvmStatic
        fun showNumberDialog(fragment: FragmentYcWhole, group: Int, child: Int, mode: Int) = fragment.showNumDialog(group, child, mode)
    }

    /**
     * Receives the retail total, real money and discount strings that refreshTotals writes after
     * each recalculation.
     */
    val state = State()

    /**
     * The dialog and its views are built on the first showNumDialog call and reused afterwards, so
     * these stay null until then.
     */
    var numDialog: Dialog? = null
    var numEdit: EditText? = null
    var numTitle: TextView? = null
    var numSureView: View? = null
    /**
     * Set to true each time showNumDialog runs.
     */
    var numDialogOpen = false
    var expandAdapter: WholeStockExpandableAdapter? = null
    var searchAdapter: SearchResultAdapter? = null
    var searchRecycler: RecyclerView? = null
    var searchPopup: CustomPopupWindow? = null
    // 商品搜索的页码与每页条数；searchType 1 为输入框搜索
    var pageIndex = 1
    /**
     * Sent unchanged as PageNumber on every paged search.
     */
    val pageNumber = 20
    var searchType = 0
    var unusedAdapter: GoodsAdapter? = null
    val unusedProvider get() = searchPopup

    /**
     * customer and shop are always assigned or cleared as a pair; refreshGuestInfo shows the guest
     * panel only when both are non-null.
     */
    var customer: SupplierEntity? = null
    var shop: SupplierEntity? = null
    /**
     * The saved bill loaded through broadcast type 1; types 2 and request 503 set it back to null.
     */
    var wholeBill: GoodsEntity? = null

    /**
     * Shown in the save banner by refreshBillNo.
     */
    var lastCode: String? = null

    /**
     * Created lazily as a daemon timer in showNumDialog and cancelled in onDestroy, which also
     * drops any pending refresh task.
     */
    private var refreshTimer: Timer? = null

    val handler: Handler = Handler(MessageHandler(28, this))

    // scan receiver
    val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Acts only when the intent carries the "wholeScanId" action, then branches on the int
        // extra "type" (default 0); any other type value is ignored.
        override fun onReceive(context: Context, intent: Intent) {
            if (CommonUtils.hasAction(intent, "wholeScanId")) {
                when (intent.getIntExtra("type", 0)) {
                    0 -> {
                        // scan code data
                        val result = intent.getStringExtra("data")
                        // Scanned text goes straight to the barcode search, with no empty check on
                        // this path.
                        searchByKeyword(result)
                    }
                    1 -> {
                        // select bill
                        expandAdapter!!.goodsList.clear()
                        expandAdapter!!.notifyDataSetChanged()
                        val bill = intent.getSerializableExtra("bill") as GoodsEntity
                        wholeBill = bill
                        requireView().findViewById<LinearLayout>(R.id.fragmentWhole_saveView).visibility = View.VISIBLE
                        requireView().findViewById<DinTextView>(R.id.fragmentWhole_saveBill).text = String.format("当前单号:%s", wholeBill!!.wholeno)
                        // customer and shop are rebuilt only when both ids are non-null and
                        // nonzero; for example, customer 12 with shop 0 clears both, which hides
                        // the guest panel.
                        if (wholeBill!!.customer != null && wholeBill!!.customer!!.toInt() != 0
                                && wholeBill!!.shop != null && wholeBill!!.shop!!.toInt() != 0) {
                            customer = SupplierEntity(wholeBill!!.customer, wholeBill!!.cusname)
                            customer!!.cusname = wholeBill!!.cusname
                            customer!!.wbalance = wholeBill!!.wbalance
                            customer!!.contactat = wholeBill!!.contactat
                            customer!!.credit = wholeBill!!.credit
                            shop = SupplierEntity(wholeBill!!.shop, wholeBill!!.shopname)
                            shop!!.shopname = wholeBill!!.shopname
                        } else {
                            customer = null
                            shop = null
                        }
                        // Redraws the guest panel before the order lines arrive; OrderInfoCallback
                        // receives the bill id to fill the list.
                        refreshGuestInfo()
                        val mUrl = AppConfig.yshoworderInfoListUrl
                        val params = RequestParams(mUrl)
                        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "company")
                        params.addBodyParameter("store", AppConfig.currentUser!!.store.toString())
                        val whole = wholeBill!!.id!!
                        params.addBodyParameter("whole_id", whole.toString())
                        // Posts company, store and whole_id; handling of the reply belongs to
                        // OrderInfoCallback.
                        x.http().post(params, OrderInfoCallback(this@FragmentYcWhole, whole))
                    }
                    2 -> {
                        // reset
                        customer = null
                        shop = null
                        wholeBill = null
                        expandAdapter!!.goodsList.clear()
                        expandAdapter!!.notifyDataSetChanged()
                        requireView().findViewById<LinearLayout>(R.id.fragmentWhole_saveView).visibility = View.GONE
                        // refreshTotals zeroes the totals for the empty list and, through
                        // refreshGuestInfo, disables submit and save.
                        refreshTotals()
                    }
                    99 -> {
                        // get qr scan
                        val data = intent.getStringExtra("data")
                        // A null payload shows a failure toast, an empty string is ignored
                        // silently, and only non-empty text starts a search.
                        if (data == null) {
                            ToastUtils.showResultToast(context, 10, 0, "获取二维码失败")
                        } else if (!TextUtils.isEmpty(data)) {
                            searchByKeyword(data)
                        }
                    }
                }
            }
        }
    }

    // Views are looked up on demand, so nothing is cached here
    override fun clearCache() {}

    /**
     * Any denial, whatever the request code, opens the app settings dialog with a rationale.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val builder = AppSettingsDialog.Builder(this)
        builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
        builder.setTitle("必需权限")
        builder.build().show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Request 565 is handled by the @AfterPermissionGranted method checkPermission.
        if (requestCode != 565) startScanner()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ycwhole, container, false)
    }

    /**
     * expandAdapter must be created before refreshGuestInfo runs, because that method dereferences
     * it with !!; the receiver is registered last, once the adapter and views it touches are
     * ready.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The int passed to FragmentWholeClick and WholeClickListener selects which action the
        // listener runs; each button gets its own index.
        requireView().findViewById<View>(R.id.fragmentWhole_search_bg).setOnClickListener(FragmentWholeClick(this, 0))
        requireView().findViewById<AppCompatImageView>(R.id.fragmentWhole_guestDelete).setOnClickListener(WholeClickListener(this, 0))

        requireView().findViewById<RecyclerView>(R.id.fragmentWhole_search_rv).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        searchAdapter = SearchResultAdapter(activity!!, UploadImageRunnable(this))
        requireView().findViewById<RecyclerView>(R.id.fragmentWhole_search_rv).adapter = searchAdapter

        requireView().findViewById<EditText>(R.id.item_search_et).addTextChangedListener(WholeModeNewTextWatcher(this))
        requireView().findViewById<DinTextView>(R.id.fragmentWhole_guestSelect).setOnClickListener(FragmentWholeClick(this, 1))

        expandAdapter = WholeStockExpandableAdapter(activity!!, UploadImageRunnable(this))
        requireView().findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).setAdapter(expandAdapter)
        requireView().findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).setOnGroupClickListener(GroupClickListener(2, this))
        // Lets child views inside the list rows take focus before the list itself does.
        requireView().findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS

        requireView().findViewById<TextView>(R.id.fragmentWhole_code).setOnClickListener(FragmentWholeClick(this, 2))
        requireView().findViewById<TextView>(R.id.fragmentWhole_scan).setOnClickListener(WholeClickListener(this, 1))
        requireView().findViewById<TextView>(R.id.fragmentWhole_save).setOnClickListener(FragmentWholeClick(this, 3))
        requireView().findViewById<TextView>(R.id.fragmentWhole_delete).setOnClickListener(WholeClickListener(this, 2))
        requireView().findViewById<TextView>(R.id.fragmentWhole_submit).setOnClickListener(FragmentWholeClick(this, 4))

        // runWithCallback is inherited from BaseFragment and is given the same listener type that
        // the adapters receive.
        runWithCallback(UploadImageRunnable(this), activity!!)
        refreshGuestInfo()
        // RECEIVER_NOT_EXPORTED delivers only broadcasts from this app; registration uses the
        // activity, so unregistering must use the activity too.
        ContextCompat.registerReceiver(activity!!, mReceiver, IntentFilter("wholeScanId"), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Adds one piece of the returned goods in mode 34, which sets the outgoing price to
            // the chosen retail price.
            45 -> {
                if (resultCode == 1 && data != null) {
                    val bean = data.getSerializableExtra("data")
                    bean?.also {
                        addGoodsToList(it as GoodsEntity, 1, 34)
                    }
                }
            }
            // The guest changes only when both "sp" and "st" extras are present; if either is
            // missing, the current customer and shop stay as they are.
            506 -> {
                if (resultCode == 1 && data != null) {
                    val customer = data.getSerializableExtra("sp")
                    val shop = data.getSerializableExtra("st")
                    if (customer != null && shop != null) {
                        this.customer = customer as SupplierEntity
                        this.shop = shop as SupplierEntity
                        refreshGuestInfo()
                    }
                }
            }
            // Any other result code leaves the current order untouched.
            503 -> {
                if (resultCode == 1) {
                    customer = null
                    shop = null
                    wholeBill = null
                    expandAdapter!!.goodsList.clear()
                    expandAdapter!!.notifyDataSetChanged()
                    requireView().findViewById<LinearLayout>(R.id.fragmentWhole_saveView).visibility = View.GONE
                    refreshTotals()
                }
            }
        }
    }

    /**
     * 按输入框关键字分页查询商品
     */
    fun searchGoodsPage() {
        // Posts the edit text as keyword, plus ComGroup, company, store, PageNumber and Page;
        // GoodsQueryCallback handles the results.
        val params = RequestParams(AppConfig.goodsSearchUrl)
        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "company")
        CommonUtils.addTextParam(requireView().findViewById<EditText>(R.id.item_search_et), params, "keyword")
        params.addBodyParameter("ComGroup", AppConfig.storeSetting!!.comgroup.toString())
        CommonUtils.addStoreParam(AppConfig.currentUser, params, "store")
        // pageNumber and pageIndex are sent as they stand; this call does not change them.
        params.addBodyParameter("PageNumber", pageNumber.toString())
        params.addBodyParameter("Page", pageIndex.toString())
        x.http().post(params, GoodsQueryCallback(this))
    }

    /**
     * 按扫描到的条码查询商品
     */
    fun searchByKeyword(keyword: String?) {
        // A loading indicator is shown before the request; this method does not hide it itself.
        showLoading()
        val params = RequestParams(AppConfig.goodsSearchUrl)
        GoodsUtils.addCompanyParam(AppConfig.currentUser, params, "company")
        params.addBodyParameter("store", AppConfig.currentUser!!.store.toString())
        // keyword can be null here, for example when a type 0 broadcast has no "data" extra.
        params.addBodyParameter("keyword", keyword)
        x.http().post(params, WholeGoodsCallback(this))
    }

    /**
     * 修改单价(mode 8)或数量的对话框
     */
    fun showNumDialog(group: Int, child: Int, mode: Int) {
        // The dialog is built only once; later calls reuse its views and only refresh the title,
        // text and confirm listener.
        if (numDialog == null) {
            numDialog = Dialog(context!!)
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_num, null)
            numEdit = CommonUtils.setDialogContent(numDialog, view, R.id.dialog_num_et) as EditText
            numTitle = view.findViewById<TextView>(R.id.dialog_num_title)!!
            view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(WholeClickListener(this, 3))
            numSureView = view.findViewById(R.id.dialog_num_sure)
            numDialog!!.setOnDismissListener(DismissHandler(12, this))
            numEdit!!.addTextChangedListener(NumTextWatcher(this))
        }
        numDialogOpen = true
        // Both modes prefill from the ColorSize at goodsList[group] and child, using tempPrice for
        // price and num for quantity.
        if (mode == 8) {
            numTitle!!.text = "修改单价"
            numEdit!!.setText((GoodsUtils.getColorSize(expandAdapter!!.goodsList[group], child) as ColorSize).tempPrice.toString())
        } else {
            numTitle!!.text = "编辑数量"
            numEdit!!.setText((GoodsUtils.getColorSize(expandAdapter!!.goodsList[group], child) as ColorSize).num!!.toString())
        }
        // Puts the cursor after the prefilled text so typing appends to it.
        numEdit!!.setSelection(numEdit!!.text.toString().length)
        // 2 is a plain number input, and 8194 adds the decimal flag (2 + 8192), so mode 9 accepts
        // whole numbers while every other mode, including price mode 8, accepts decimals.
        numEdit!!.inputType = if (mode == 9) 2 else 8194
        if (refreshTimer == null) refreshTimer = Timer(true)
        // Each call schedules one WholeRefreshTask 400 ms later on the shared timer.
        refreshTimer!!.schedule(WholeRefreshTask(this), 400L)
        // The listener is replaced on every call, so confirming acts on the current group, child
        // and mode rather than those of an earlier opening.
        numSureView!!.setOnClickListener(DialogClickListener(this, group, child, mode, 4))
        numDialog!!.show()
    }

    /**
     * 添加商品数据，比如通过商品批量调用添加:默认一件
     */
    fun addGoodsToList(bean: GoodsEntity, defaultNumber: Int, defaultMode: Int) {
        // Goods are matched first by id and then, inside that goods' item list, by citem, so the
        // same citem is never added twice under one goods.
        val allBeans = expandAdapter!!.goodsList
        val goodsBean = allBeans.find {
            it.id == bean.id
        }
        if (goodsBean == null) {
            val color = ColorSize()
            color.citem = bean.citem.toString()
            color.colorname = bean.colorname
            color.sizename = bean.sizename
            color.stock = bean.curstock.toString()
            // Uses retailprice when the user has the "PriceA" section price, otherwise
            // retailpriceb.
            color.price = if (CommonUtils.hasSectionPrice(AppConfig.currentUser, "PriceA")) bean.retailprice else bean.retailpriceb
            // ; 出货价有默认
            color.tempPrice = if (defaultMode == 34) color.price else bean.price
            color.sid = bean.sid
            // ; 库存
            if (AppConfig.companySetting!!.negativestock == null || AppConfig.companySetting!!.negativestock!!.toInt() != 1) {
                if (bean.curstock!!.toInt() <= 0) {
                    ToastUtils.showToast(context, 2, "库存不足")
                    // The early return skips refreshTotals, so a rejected item leaves the list and
                    // totals unchanged.
                    return
                }
                if (bean.curstock!!.toInt() < defaultNumber) {
                    ToastUtils.showToast(context, 2, "库存不足")
                    return
                }
            }
            color.num = defaultNumber
            // Any item list already on bean is replaced by a new one holding only this entry.
            bean.item = ArrayList()
            bean.item!!.add(color)
            expandAdapter!!.goodsList.add(bean)
        } else {
            val citem = bean.citem.toString()
            val detail = goodsBean.item!!.find {
                it.citem == citem
            }
            // An existing goods with a new color or size gets the same price and stock rules as a
            // new goods, and the entry is appended to its item list.
            if (detail == null) {
                // no color type
                val pri = ColorSize()
                pri.citem = bean.citem.toString()
                pri.colorname = bean.colorname
                pri.sizename = bean.sizename
                pri.stock = bean.curstock.toString()
                pri.sid = bean.sid
                pri.price = if (CommonUtils.hasSectionPrice(AppConfig.currentUser, "PriceA")) bean.retailprice else bean.retailpriceb
                // ; 出货价有默认
                pri.tempPrice = if (defaultMode == 34) pri.price else bean.price
                // ; 库存
                if (AppConfig.companySetting!!.negativestock == null || AppConfig.companySetting!!.negativestock!!.toInt() != 1) {
                    if (bean.curstock!!.toInt() <= 0) {
                        ToastUtils.showToast(context, 2, "库存不足")
                        return
                    }
                    if (bean.curstock!!.toInt() < defaultNumber) {
                        ToastUtils.showToast(context, 2, "库存不足")
                        return
                    }
                }
                pri.num = defaultNumber
                goodsBean.item!!.add(pri)
            } else {
                // find color type
                if (AppConfig.companySetting!!.negativestock != null && AppConfig.companySetting!!.negativestock!!.toInt() == 1
                        || AdapterUtils.getStockInt(detail) >= CommonUtils.addToSizeNum(detail, defaultNumber)) {
                    detail.num = detail.num!! + defaultNumber
                } else {
                    ToastUtils.showToast(context, 2, "库存不足")
                }
            }
        }
        // Reached after every successful add and after the failed-merge toast, because that branch
        // does not return.
        refreshTotals()
    }

    /**
     * 联系人信息
     */
    /** 挂单时显示当前单号（lastCode）。 */
    fun refreshBillNo() {
        // Shows the save banner with lastCode, in the same format the type 1 broadcast uses for
        // wholeno.
        requireView().findViewById<LinearLayout>(R.id.fragmentWhole_saveView).visibility = View.VISIBLE
        requireView().findViewById<DinTextView>(R.id.fragmentWhole_saveBill).text = String.format("当前单号:%s", lastCode)
    }

    /**
     * Also sets submit and save enabled only while goodsList is non-empty, so callers that change
     * the list rely on this method to update the buttons.
     */
    fun refreshGuestInfo() {
        if (customer != null && shop != null) {
            requireView().findViewById<LinearLayout>(R.id.fragmentWhole_guestView).visibility = View.VISIBLE
            requireView().findViewById<DinTextView>(R.id.fragmentWhole_guestSelect).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.fragmentWhole_guestName).text = customer!!.cusname
            requireView().findViewById<TextView>(R.id.fragmentWhole_guestWBalance).text = String.format("历史欠款:%s", customer!!.wbalance)
            requireView().findViewById<TextView>(R.id.fragmentWhole_guestTel).text = customer!!.contactat
            requireView().findViewById<TextView>(R.id.fragmentWhole_guestStore).text = shop!!.shopname
        } else {
            requireView().findViewById<LinearLayout>(R.id.fragmentWhole_guestView).visibility = View.GONE
            requireView().findViewById<DinTextView>(R.id.fragmentWhole_guestSelect).visibility = View.VISIBLE
        }
        expandAdapter!!.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.fragmentWhole_submit).isEnabled = expandAdapter!!.goodsList.size != 0
        requireView().findViewById<TextView>(R.id.fragmentWhole_save).isEnabled = expandAdapter!!.goodsList.size != 0
    }

    /**
     * 计算总金额等
     */
    fun refreshTotals() {
        // For each entry, money is tempPrice × getSizeNum, all adds parsePrice × getSizeNum, and
        // the discount is tempPrice / price × 10, rounded. For example, tempPrice 80 and price 100
        // give a discount of 8.0, and a price of 0 or below gives 0.
        var num = 0
        var sum = 0.0
        var all = 0.0
        for (item in expandAdapter!!.goodsList) {
            for (each in CommonUtils.getItemIterator(item)) {
                val money = each.tempPrice!!.toDouble() * CommonUtils.getSizeNum(each)
                all += GoodsUtils.parsePrice(each) * CommonUtils.getSizeNum(each)
                each.money = money.toString()
                each.discount = if (each.price!!.toDouble() <= 0) .0 else
                    MoneyFormatter.formatRounded(each.tempPrice!!.toDouble() / each.price!!.toDouble() * 10)!!.toDouble()
                // The piece count sums num, while money uses getSizeNum.
                num += each.num!!
                sum += money
            }
        }

        // all − sum is the discount amount, shown in the profit view and stored in
        // state.discountMoney.
        state.retail = all.toString()
        state.realMoney = sum.toString()
        state.discountMoney = MoneyFormatter.format2(all - sum)

        requireView().findViewById<DinTextView>(R.id.fragmentWhole_num).text = num.toString()
        requireView().findViewById<DinTextView>(R.id.fragmentWhole_all).text = all.toString()
        requireView().findViewById<DinTextView>(R.id.fragmentWhole_profit).text = MoneyFormatter.format2(all - sum)
        requireView().findViewById<DinTextView>(R.id.fragmentWhole_sum).text = sum.toString()

        // refreshGuestInfo notifies the adapter and re-evaluates the submit and save buttons for
        // the new list size.
        refreshGuestInfo()
        expandAdapter!!.notifyDataSetChanged()
        // Every group is expanded after each recalculation so all color and size lines stay
        // visible.
        for (i in 0 until expandAdapter!!.groupCount) {
            requireView().findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).expandGroup(i)
        }
        // Hides the soft keyboard after each recalculation, for example after a quantity edit.
        AppHelpers.hidePageSoftInput(activity!!)
    }

    /**
     * 开始扫描
     */
    private fun startScanner() {
        // Opens QrCodeActivity for all code types with request code 99, beep on, a saved barcode
        // image and a free orientation.
        IntentIntegrator(activity).run {
            setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            setPrompt("请对准条形码/二维码")
            setOrientationLocked(false)
            setBeepEnabled(true)
            setBarcodeImageEnabled(true)
            setCaptureActivity(QrCodeActivity::class.java)
            setRequestCode(99)
            initiateScan()
        }
        // Applied right after the launch so the scanner opens with these animations.
        activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    /**
     * After the camera is granted under code 565, EasyPermissions calls this method again, and it
     * then finds the permission held and starts the scanner.
     */
    @AfterPermissionGranted(565)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(activity!!, *perms))
            startScanner()
        else
            EasyPermissions.requestPermissions(this, "扫码需要相机权限", 565, *perms)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which calls back into this fragment's
        // PermissionCallbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered against the activity it was registered with in
        // onActivityCreated, and the timer is cancelled so no WholeRefreshTask runs after
        // destruction.
        activity!!.unregisterReceiver(mReceiver)
        refreshTimer?.cancel()
        refreshTimer = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearCache does nothing here, because views are looked up on demand.
        clearCache()
    }
}
