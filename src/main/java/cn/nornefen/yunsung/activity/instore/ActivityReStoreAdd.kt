/*
 * Runs the screen for creating or editing a return bill. Selected goods sit in an expandable list
 * of groups with color-size rows, and the screen sums their quantity, price and cost, then posts
 * them to a server as one item string. An existing bill is loaded from binfoUrl, which replaces
 * inStore and store and fills the adapter. A new bill starts empty and gets goods from scans and
 * from other screens through onActivityResult. bindListeners creates the adapter, so it must run
 * in onCreate before anything touches adapter. Subclasses change the urls, the new-bill title and
 * the audit permission through the open properties.
 */
package cn.nornefen.yunsung.activity.instore

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.callback.SearchActionListener
import app.instore.handlers.GroupClickListener
import app.instore.handlers.ReStoreAddClickListener
import app.instore.handlers.ReStoreAddClickListener2
import app.instore.handlers.ReStoreAddListener
import app.instore.handlers.ReStoreGoodsFetchCallback
import app.instore.handlers.ReStoreGoodsListCallback
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter
import cn.nornefen.yunsung.activity.adapter.SupplierAdapter
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import cn.nornefen.yunsung.views.DinTextView

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AppSettingsDialog

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import unnamed.CommonUtils

import com.google.zxing.integration.android.IntentIntegrator

@SuppressLint("InflateParams")
open class ActivityReStoreAdd : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    /**
     * Null while the bill is new. It is set from the intent's "data" extra and replaced by the
     * entity built in loadInStore. Its status chooses which action views show.
     */
    var inStore: InStoreEntity? = null
    /**
     * Refers to the same list object that loadInStore hands to the adapter, not a copy.
     */
    var goodsList: ArrayList<GoodsEntity>? = null
    /**
     * Rebuilt by each successful load: one entry per distinct supplier id, with a "全部" entry of id
     * -1 at index 0.
     */
    val suppliers = ArrayList<SupplierEntity>()
    var selectedPosition = -1
    /**
     * Assigned in onCreate and replaced by loadInStore and by a store picked on another screen. An
     * id equal to a fresh StoreEntity's id counts as no store chosen.
     */
    lateinit var store: StoreEntity

    var helper: CustomPopupWindow? = null

    var listAdapter: SupplierAdapter? = null

    var recyclerView: RecyclerView? = null

    var dialog: Dialog? = null
    var inputView: View? = null
    var inputEdit: EditText? = null

    var saveDialog: Dialog? = null
    var saveView: View? = null
    var saveEdit: EditText? = null

    lateinit var adapter: InStoreAdapter
    open val handler = Handler(SearchActionListener(this, 5))

    // What ActivityInStoreAdd (the in-store twin) changes: its urls, new-bill title and audit permission.
    open val binfoUrl get() = AppState.restockBinfoUrl
    open val addUrl get() = AppState.restockAddUrl
    open val delUrl get() = AppState.restockDelUrl
    open val newTitle = "新增退货单"
    /**
     * Passed to CommonUtils.containsSplit to decide whether the audit and unaudit buttons show for
     * a submitted or later bill.
     */
    open val auditSplit = "589"

    /**
     * 检查并更新按钮的启用状态
     */
    open fun updateButtonStates() {
        // The bill counts as having items when the summed quantity differs from 0. This relies on
        // recalculateTotals having stored totalNum first.
        val hasItems = adapter.totalNum != DEFAULT_VALUE
        // A store counts as chosen when its id differs from the id a new StoreEntity starts with.
        val hasSupplier = store.id != StoreEntity().id
        val enableButtons = hasItems && hasSupplier
        // All four save and submit buttons share one rule: enabled only when the bill has items
        // and a store.
        findViewById<TextView>(R.id.inStoreAdd_save).isEnabled = enableButtons
        findViewById<TextView>(R.id.inStoreAdd_submit).isEnabled = enableButtons
        findViewById<TextView>(R.id.inStoreAdd_save_submit).isEnabled = enableButtons
        findViewById<TextView>(R.id.inStoreAdd_save_save).isEnabled = enableButtons
    }

    /**
     * 重新计算数量、金额和成本
     */
    open fun recalculateTotals() {
        // The quantity total comes from cnum.toInt(), while price and cost come from
        // AdapterUtils.getCnumInt. The two counts come from separate calls.
        var sumNum = DEFAULT_VALUE

        var price = 0.0

        var cost = 0.0

        // Every group needs curcost and rp and every row needs cnum; a null in any of them throws
        // on the !! below.
        adapter.goodsList.forEach { group ->
            val iterator = AdapterUtils.getItemIterator(group)
            var num = DEFAULT_VALUE
            while (iterator.hasNext()) {
                // Quantity sums cnum, price uses getCnumInt times the group's rp, and cost the
                // same count times curcost. For example, two color-sizes with getCnumInt 2 and 3
                // and rp 10.0 give price 50.0.
                val entity = (iterator.next() as ColorSize).let {
                    it.cnum!!.toInt().also { value ->
                        sumNum += value
                    }

                    val curcost = group.curcost!!.toDouble()

                    val rp = group.rp!!.toDouble()

                    AdapterUtils.getCnumInt(it).toDouble().also { value ->
                        price += value * rp
                    }

                    AdapterUtils.getCnumInt(it).toDouble().also { value ->
                        cost += value * curcost
                    }
                    it
                }
                // Per-group quantity: rows with cnum "2" and "3" give the group nums 5. Adding up
                // the groups gives totalNum.
                num += entity.cnum!!.toInt()
            }
            group.nums = num
        }

        // The totals are stored before updateButtonStates runs, because that method reads
        // totalNum.
        adapter.apply {
            totalNum = sumNum
            totalPrice = price
            totalCost = cost
            notifyDataSetChanged()
        }

        // 更新按钮的启用状态
        updateButtonStates()
    }

    /**
     * 删除入库单
     */
    fun deleteInStore() {
        // Requires an existing bill: inStore!! throws when the bill is new.
        showLoadingDialog()
        val url = delUrl
        val params = RequestParams(url)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("id", inStore!!.id.toString())
        params.addBodyParameter("tkn", AppState.currentUser!!.token)

        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // On success the result code is set to 1 and the screen closes. On failure the
                // server message goes to handleLoginError.
                if (result.getBoolean("success")) {
                    ToastUtils.showResultToast(context, 10, 1, result.getString("msg"))
                    setResult(1)
                    onBackPressed()
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            // Runs after success, error or cancel, so the loading dialog always closes.
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * flagL marks the first load. That load shows the loading dialog and hides the network-error
     * view, and an error then shows that view instead of a toast.
     */
    fun loadInStore(entity: InStoreEntity) {
        if (flagL) {
            showLoadingDialog()
            findViewById<RelativeLayout>(R.id.itemNetWrong_view)
                .visibility = View.GONE
        }
        val url = binfoUrl
        val params = RequestParams(url)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        params.addBodyParameter("com", "${AppState.currentUser!!.company}")
        params.addBodyParameter("id", entity.id.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    // After the first success, later network errors only show a toast.
                    flagL = false
                    val e = InStoreEntity().apply {
                        val info = result.getJSONObject("data").getJSONObject("info")
                        id = info.getInt("id")
                        // Inside apply the receiver is the new InStoreEntity, so this assigns its
                        // store field and not the activity's store.
                        store = info.getInt("store")
                        supname = info.getString("supname")
                        stname = info.getString("stname")
                        status = info.getString("status")
                        billno = info.getString("billno")
                        ctime = info.getString("ctime")
                        atime = info.getString("atime")
                        oper_create = info.getString("oper_create")
                        // Reads the status of inStore as it was before this load replaces it. The
                        // auditor name is read only for Submit, Audited or Finish; any other
                        // status gives an empty string.
                        oper_audit = if (CommonUtils.hasStatus(inStore, "Submit") || CommonUtils.hasStatus(inStore, "Audited") || CommonUtils.hasStatus(inStore, "Finish")) {
                            info.getString("oper_audit")
                        } else ""
                        billrmk = info.getString("billrmk")
                        auditrmk = info.getString("auditrmk")
                        num = info.getString("num").toInt()
                        cost = info.getString("cost")
                        rp = info.getString("rp")
                    }
                    inStore = e
                    // Parses the same "data" object a second time with Gson to get the goods; a
                    // null item list throws.
                    val data = AppState.gson.fromJson(result.getString("data"), TempGoods::class.java) as TempGoods
                    val gList = data.item!!
                    suppliers.clear()
                    // Keeps the first entry for each supplierid. For example, ids 3, 3, 7 give [-1
                    // 全部, 3, 7] once the header is inserted.
                    gList.forEach {
                        if (!suppliers.any { s ->
                                s.id == it.supplierid
                            })
                            suppliers.add(SupplierEntity(it.supplierid, it.suppliername))
                    }
                    suppliers.add(0, SupplierEntity(-1, "全部"))
                    // The bill's own store replaces whatever store onCreate set up.
                    store = StoreEntity().apply {
                        id = inStore!!.store
                        stname = inStore!!.stname
                    }
                    adapter.inStoreEntity = inStore
                    adapter.storeEntity = store
                    adapter.goodsList = gList
                    goodsList = gList
                    adapter.remark = inStore!!.billrmk ?: ""

                    // Recalculates the totals, which also refreshes the buttons, and then shows
                    // content matching the loaded status.
                    recalculateTotals()

                    updateViewVisibility(true)
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (flagL) {
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view)
                        .visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 提交入库单
     */
    fun submitInStore(type: Int) {
        // Submitting with a zero quantity total stops here with a toast and sends no request.
        if (adapter.totalNum == 0) {
            ToastUtils.showResultToast(context, 10, 0, context.getString(R.string.pleaseSelectGoods))
            return
        }

        val builder = StringBuilder()

        adapter.goodsList.forEach { goods ->
            // 遍历当前商品的颜色尺码
            val iterator = AdapterUtils.getItemIterator(goods)
            while (iterator.hasNext()) {
                val colorSize = iterator.next() as ColorSize
                val count = AdapterUtils.getCnumInt(colorSize)
                if (count > 0) {
                    // Each row with a positive count adds citem@cnum@curcost. For example, rows A1
                    // ×2 and B2 ×1 in a group with curcost c give "A1@2@c,B2@1@c," before
                    // trimming.
                    builder.append("${colorSize.citem}@${colorSize.cnum}@${goods.curcost},")
                }
            }
        }
        // Drops the trailing comma. When no row has a positive count the item is an empty string.
        val item = if (builder.isEmpty()) "" else builder.substring(0, builder.length - 1)
        showLoadingDialog()
        val params = RequestParams(addUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("act", AppState.currentUser!!.account)
        params.addBodyParameter("item", item)
        // The caller's type is passed through unchanged as "t".
        params.addBodyParameter("t", type.toString())
        params.addBodyParameter("st", store.id.toString())
        params.addBodyParameter("rmk", adapter.remark)
        // Only an existing bill sends its id; a new bill posts without one.
        if (inStore != null) {
            params.addBodyParameter("id", inStore!!.id.toString())
        }
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    ToastUtils.showResultToast(context, 10, 1, result.getString("msg"))
                    setResult(1)
                    onBackPressed()
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {
            }

            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    fun updateViewVisibility(
        show: Boolean
    ) {
        // 隐藏所有可能的视图
        findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.inStoreAdd_saveView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.inStoreAdd_checkView).visibility = View.GONE
        findViewById<TextView>(R.id.inStoreAdd_unCheck).visibility = View.GONE
        findViewById<TextView>(R.id.inStoreAdd_addView2_delete).visibility = View.GONE
        findViewById<View>(R.id.inStoreAdd_addView2_deleteDiver).visibility = View.GONE

        if (show) {
            // 显示内容
            findViewById<LinearLayout>(R.id.mains)
                .visibility = View.VISIBLE

            // A new bill shows the add actions and the subclass's title.
            if (inStore == null) {
                // 新增状态
                findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.VISIBLE
                findViewById<DinTextView>(R.id.head_title).text = newTitle
            } else {
                when (inStore!!.status) {
                    "Save" -> {
                        findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.inStoreAdd_addView2_delete).visibility =
                            View.VISIBLE
                        findViewById<View>(R.id.inStoreAdd_addView2_deleteDiver).visibility =
                            View.VISIBLE
                    }

                    "Submit" -> {
                        // 只有特定权限的用户才显示审核/退回按钮
                        findViewById<LinearLayout>(R.id.inStoreAdd_checkView).visibility =
                            if (CommonUtils.containsSplit(AppState.currentUser, auditSplit)) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }

                    else -> {
                        // 只有特定权限的用户才显示取消审核按钮
                        findViewById<TextView>(R.id.inStoreAdd_unCheck).visibility =
                            if (CommonUtils.containsSplit(AppState.currentUser, auditSplit)) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                    }
                }
            }
        }
    }

    private fun openScanner() {
        IntentIntegrator(this)
            .apply {
                // Request code 98 matches the branch in onActivityResult that reads SCAN_RESULT.
                setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                setPrompt("请对准条形码")
                setOrientationLocked(false)
                setBeepEnabled(true)
                setBarcodeImageEnabled(true)
                setCaptureActivity(MyQrCodeActivity::class.java)
                setRequestCode(98)
                initiateScan()
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Lets EasyPermissions dispatch the result to onPermissionsGranted or onPermissionsDenied
        // and re-run the method annotated with code 565.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            98 -> {
                // The scanned text is posted as "key" and ReStoreGoodsFetchCallback handles the
                // reply. A cancelled scan with no extra does nothing.
                data?.getStringExtra("SCAN_RESULT")?.let {
                    showLoadingDialog()
                    val url = AppState.commodityScanUrl
                    val params = RequestParams(url)
                    CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                    params.addBodyParameter("com", "${AppState.currentUser!!.company}")
                    params.addBodyParameter("key", it)
                    x.http().post(params, ReStoreGoodsFetchCallback(this))
                }
            }
            45 -> {
                data?.getSerializableExtra("data")?.let {
                    val g = it as GoodsEntity
                    if (resultCode == 1) {
                        // The price is pb for comType 2 or when the user lacks the PriceA section
                        // price, and pa otherwise.
                        g.rp = if (AppState.currentUser!!.comType == 2 || !CommonUtils.hasSectionPrice(AppState.currentUser, "PriceA")) {
                            g.pb
                        } else g.pa
                        // Goods are matched by id, so the same goods cannot be added twice.
                        if (adapter.goodsList.any { goods ->
                                goods.id == g.id
                            }) {
                            ToastUtils.showToast(context, 2, context.getString(R.string.existGoods))
                        } else {
                            // New goods start with their cost as the current cost used in totals
                            // and in the item string.
                            g.curcost = g.cost
                            adapter.goodsList.add(g)
                            adapter.notifyDataSetChanged()
                        }
                    } else {
                        // Any result code other than 1 fetches the goods' details for the current
                        // store id through ReStoreGoodsListCallback.
                        showLoadingDialog()
                        val url = AppState.allocateInfoUrl
                        val params = RequestParams(url)
                        params.addBodyParameter("id", g.id.toString())
                        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                        params.addBodyParameter("st", store.id.toString())
                        x.http().post(params, ReStoreGoodsListCallback(this))
                    }
                }
            }
            434 -> {
                data?.getSerializableExtra("data")?.let {
                    // The picked store replaces the current one and goes to the adapter.
                    store = it as StoreEntity
                    adapter.storeEntity = store
                    adapter.notifyDataSetChanged()
                }

                // Runs even without data, so the buttons are always rechecked when this screen
                // returns.
                updateButtonStates()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instore_add)

        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        // Must come before any use of adapter, including updateViewVisibility and the store setup
        // below, because bindListeners assigns the lateinit adapter.
        bindListeners()
        findViewById<LinearLayout>(R.id.inStoreAdd_scan).visibility = View.VISIBLE

        // 获取入库单数据
        inStore = if (intent.getSerializableExtra("data") != null) {
            intent.getSerializableExtra("data") as InStoreEntity
        } else null

        // 根据入库单状态决定初始视图
        if (inStore == null) {
            updateViewVisibility(true)
        } else {
            // An existing bill shows its bill number and keeps the content hidden until
            // loadInStore succeeds.
            findViewById<DinTextView>(R.id.head_title).text = inStore!!.billno
            findViewById<LinearLayout>(R.id.mains).visibility = View.GONE
            loadInStore(inStore!!)
        }

        // Starts with an empty store. If loadInStore's request succeeds, its callback replaces
        // this store with the bill's own store.
        store = StoreEntity()
        // A non-company user gets the store from their own account. A company user must choose
        // one.
        if (!AppState.currentUser!!.isCompany) {
            AdapterUtils.setStoreNameFromUser(AppState.currentUser, store)
            AdapterUtils.setStoreId(AppState.currentUser, store)
            adapter.storeEntity = store
        }
        adapter.notifyDataSetChanged()
        // Only these two buttons are disabled here; save_submit and save_save keep their layout
        // state until updateButtonStates runs.
        findViewById<TextView>(R.id.inStoreAdd_submit).isEnabled = false
        findViewById<TextView>(R.id.inStoreAdd_save).isEnabled = false
    }

    /** The buttons, the goods list and the keyboard callback (ActivityInStoreAdd has its own handlers). */
    open fun bindListeners() {
        // Each view gets ReStoreAddClickListener or ReStoreAddClickListener2 with a small index,
        // and that pair of class and index decides what the click does.
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(
            ReStoreAddClickListener2(
                this,
                0
            )
        )

        findViewById<TextView>(R.id.inStoreAdd_save_save).setOnClickListener(
            ReStoreAddClickListener(
                this,
                2
            )
        )

        findViewById<TextView>(R.id.inStoreAdd_save_submit).setOnClickListener(
            ReStoreAddClickListener2(
                this,
                3
            )
        )

        findViewById<TextView>(R.id.inStoreAdd_save_delete).setOnClickListener(
            ReStoreAddClickListener(
                this,
                3
            )
        )

        findViewById<TextView>(R.id.inStoreAdd_addView2_delete).setOnClickListener(
            ReStoreAddClickListener2(
                this,
                4
            )
        )

        findViewById<TextView>(R.id.inStoreAdd_check_return).setOnClickListener(
            ReStoreAddClickListener(
                this,
                4
            )
        )

        findViewById<TextView>(R.id.inStoreAdd_check_check).setOnClickListener(
            ReStoreAddClickListener2(
                this,
                5
            )
        )

        findViewById<TextView>(R.id.inStoreAdd_unCheck).setOnClickListener(
            ReStoreAddClickListener(
                this,
                5
            )
        )

        findViewById<LinearLayout>(R.id.inStoreAdd_code).setOnClickListener(
            ReStoreAddClickListener2(
                this,
                1
            )
        )

        findViewById<TextView>(R.id.inStoreAdd_submit).setOnClickListener(
            ReStoreAddClickListener(
                this,
                1
            )
        )

        findViewById<TextView>(R.id.inStoreAdd_save).setOnClickListener(
            ReStoreAddClickListener2(
                this,
                2
            )
        )

        findViewById<LinearLayout>(R.id.inStoreAdd_scan).setOnClickListener(
            ReStoreAddClickListener(
                this,
                0
            )
        )
        // The retry button shows only when loadInStore fails.
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(
            ReStoreAddClickListener(
                this,
                6
            )
        )
        // 1. 初始化适配器
        adapter = InStoreAdapter(this, ReStoreAddListener(this))
        // Mode 12 is the adapter mode this screen uses.
        adapter.mode = 12
        // 2. 配置列表
        findViewById<AnimatedExpandableListView>(R.id.inStoreAdd_rv).apply {
            // Group clicks go to GroupClickListener with 1 and this activity.
            setOnGroupClickListener(
                GroupClickListener(1, this@ActivityReStoreAdd)
            )
            setAdapter(this@ActivityReStoreAdd.adapter)
        }
        // The keyboard callback gets its own ReStoreAddListener instance, separate from the one
        // given to the adapter.
        setSoftKeyBoardListener(ReStoreAddListener(this))
    }

    /**
     * Once the camera permission under code 565 is granted, EasyPermissions calls this again, and
     * then the scanner opens.
     */
    @AfterPermissionGranted(565)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        // With the permission already held, the scanner opens at once.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            openScanner()
        } else {
            EasyPermissions.requestPermissions(
                this,
                "获取读写内存权限权限",
                565,
                *perms
            )
        }
    }

    override fun onPermissionsGranted(
        requestCode: Int,
        perms: MutableList<String>
    ) {
        // The scanner is opened by the annotated checkPermission once all requested permissions are granted.
    }

    override fun onPermissionsDenied(
        requestCode: Int, perms: MutableList<String>
    ) {
        // Every denial shows the app-settings dialog, whatever the request code.
        AppSettingsDialog.Builder(this)
            .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
            .setTitle("必需权限")
            .build()
            .show()
    }

    companion object {
        /**
         * The zero baseline for quantity sums and for the has-items check.
         */
        private const val DEFAULT_VALUE = 0

        /**
         * Lets other classes, such as the click listeners, reach the private checkPermission.
         * JvmStatic also exposes it as a static method to Java.
         */
        @JvmStatic
        fun handlePermissionRequest(activity: ActivityReStoreAdd) {
            activity.checkPermission()
        }
    }

}
