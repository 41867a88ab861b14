package cn.nornefen.yunsung.activity.whole.wholesale

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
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
import app.callback.BaseFragment
import app.wholesale.RetailsAdapterListener
import app.wholesale.RetailsCallbacks
import app.wholesale.RetailsClickListener2
import app.wholesale.RetailsPopupDismissListener
import app.wholesale.RetailsSearchWatcher
import app.wholesale.RetailClickListener
import app.wholesale.RetailsTabListener
import app.widget.CustomPopupWindow
import app.request.GoodsUtils
import app.labelprint.FocusRouter
import app.inventory.listeners.ExpandGroupClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import cn.nornefen.yunsung.activity.QrCodeActivity
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter
import cn.nornefen.yunsung.activity.adapter.PromAdapter
import cn.nornefen.yunsung.activity.adapter.SaleGoodsAdapter
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.PromEntity
import cn.nornefen.yunsung.entity.VipEntity
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout
import pub.devrel.easypermissions.AppSettingsDialog
import permission.PermissionHelper
import app.util.AppState
import app.util.ToastUtils
import app.util.WindowUtil
import unnamed.CommonUtils
import scan.ScanBuilder

@SuppressLint("InflateParams")
class FragmentRetails : BaseFragment(), PermissionHelper.PermissionCallbacks {

    var adapter: SaleGoodsAdapter? = null
    var goodsAdapter2: GoodsImageAdapter? = null

    var countView: TextView? = null
    var discountView2: TextView? = null
    var vip: VipEntity? = null
    var listener: ScanReceiver? = null

    var filterPopup: CustomPopupWindow? = null
    var recyclerView2: RecyclerView? = null
    var couponAdapter: PromAdapter? = null

    var isScanning = false

    fun showPromotion(groupPos: Int, childPos: Int, style: Int) {
        // groupPos and childPos must point at an existing entry whose item is a ColorSize, or the
        // cast fails.
        val prom = (GoodsUtils.getItemAt(adapter!!.goodsList[groupPos], childPos) as ColorSize)
            .prom

        adapter!!.vip?.let {
            if (it.zsz == 1) {
                // 会员折扣
                val vipDiscount = PromEntity(-1, "会员折扣", -1, it.discount, "1")

                // Id -1 marks the member discount, so repeated calls do not insert it again. It is
                // only offered when the member's zsz equals 1.
                if (prom!!.find { entity -> entity.id == vipDiscount.id } == null)
                    prom.add(0, vipDiscount)
            }
        }

        // This check runs before the "no discount" entry is added. An item with no promotions
        // therefore shows a toast instead of a popup that would hold only "no discount".
        if (prom == null || prom.size == 0) {
            ToastUtils.showToast(context, 2, "没有多余的折扣活动")
            return
        }

        // 创建popup
        if (filterPopup == null) {
            // The popup and its list are built once, on first use, and kept in fields for later
            // calls.
            val popView = LayoutInflater.from(context).inflate(R.layout.pop_recycle, null)
            recyclerView2 = popView.findViewById<RecyclerView>(R.id.pop_recycle)
            recyclerView2!!.layoutManager = LinearLayoutManager(context, 1, false)
            filterPopup = CustomPopupWindow(context, popView)
        }

        // The dismiss listener is replaced on every call because it captures this call's style,
        // group and child positions. The popup itself is reused.
        filterPopup!!.setOnDismissListener(
            RetailsPopupDismissListener(this, style, groupPos, childPos, 0))

        // The "no discount" entry is added after the member discount, so it ends up first in the
        // list. Id -6 keeps it from being added twice when the popup is reopened.
        if (prom.find { it.id == -6 } == null) {
            prom.add(0, PromEntity(-6, "无折扣", -6, "1", "1"))
        }

        val listener = PromSelectListener(style, groupPos, childPos, this)

        couponAdapter = PromAdapter(context!!, listener)
        isScanning = true

        recyclerView2!!.adapter = couponAdapter
        couponAdapter!!.items = prom

        // The selection is set after the items, and before the refresh, so the item's current
        // promotion shows as chosen.
        couponAdapter!!.selected = (GoodsUtils.getItemAt(adapter!!.goodsList[groupPos], childPos) as ColorSize)
            .currentProm
        couponAdapter!!.notifyDataSetChanged()

        // Dims the screen behind the popup to half opacity before showing it at the bottom of the
        // main layout.
        WindowUtil.setBackgroundAlpha(activity!!, 0.5f)
        filterPopup!!.showAtLocation(
            findView(YunsungR.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)

    }

    fun scanPaymentCode() {
        val builder = ScanBuilder(activity!!)
        builder.desiredFormats = null
        builder.setPrompt("请对准收款码")
        builder.useDefaultCamera()
        builder.enableBeep()
        builder.enableBarcodeImage()
        builder.captureActivity = QrCodeActivity::class.java
        // The scan result comes back tagged with request code 100, so the result handler must
        // match that value.
        builder.setRequestCode(100)
        builder.initiateScan()
        // Runs after initiateScan so the slide-in animation applies to the scan screen being
        // opened.
        activity!!.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
    }

    /**
     * When a required permission is refused, the user is sent to a dialog that leads to the app
     * settings screen.
     */
    override fun onPermissionsDenied(perms: MutableList<String>) {
        AppSettingsDialog.Builder(this).apply {
            setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
            setTitle("必需权限")
        }.build().show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 搜索栏
        (findView(YunsungR.id.item_search_sure) as TextView).visibility = View.GONE
        (findView(YunsungR.id.item_search_et) as EditText)
            .setOnEditorActionListener(SearchActionListener(26, this))
        findView(YunsungR.id.saleG_sViewBg)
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
        goodsAdapter2 = GoodsImageAdapter(activity!!, RetailsCallbacks(this))
        // This turns on images in the search results grid. The grid shows three columns when the
        // screen is wider than tall, and one otherwise.
        goodsAdapter2!!.showImage = true
        (findView(YunsungR.id.saleG_sPl) as PullToRefreshLayout).layoutParams = RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels * 2 / 5)
        (findView(YunsungR.id.saleG_sRv) as RecyclerView).layoutManager = GridLayoutManager(context!!, if (displayMetrics.widthPixels > displayMetrics.heightPixels) 3 else 1)
        (findView(YunsungR.id.saleG_sRv) as RecyclerView).adapter = goodsAdapter2

        (findView(YunsungR.id.saleG_rv) as AnimatedExpandableListView).setAdapter(adapter)
        (findView(YunsungR.id.saleG_rv) as AnimatedExpandableListView)
            .setOnGroupClickListener(ExpandGroupClickListener(3, this))

        // Sets a default member built from the logged-in user's account and nickname.
        // AppState.currentUser must be set before this screen starts.
        vip = VipEntity()
        vip!!.account = AppState.currentUser!!.account
        vip!!.nickname = AppState.currentUser!!.nickname

        (findView(YunsungR.id.saleG_rv) as AnimatedExpandableListView)
            .descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        updateButtonState()

        // The action string must match the sender's broadcast exactly, including its spelling.
        activity!!.registerReceiver(refreshReceiver,
            IntentFilter("refeshSaleMoney"))
        runWithCallback(RetailsTabListener(this), activity!!)

        (findView(YunsungR.id.item_search_et) as EditText)
            .onFocusChangeListener =
            FocusRouter(1, this)

        // 商米设备，扫码枪专用
        if (Build.BRAND == "SUNMI") {
            // The scan receiver is created only on Sunmi devices and listens for their scanner
            // broadcast. On every other brand, listener stays null.
            listener = ScanReceiver(this)
            activity!!.registerReceiver(
                listener,
                IntentFilter("com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"))
        }
    }

}
