/*
 * An Android screen for creating or editing a stock transfer bill between two stores. onCreate
 * takes an optional InStoreEntity from the intent: without one it starts a blank bill, and with
 * one it loads the bill from the server through loadInStoreDetail. InStoreAdapter4 holds the
 * shared editing state: source and destination stores, remark, goods list and totals.
 * onActivityResult feeds store picks, barcode scans and goods selections into that state, and
 * ItemFetchCallback merges fetched goods into it by goods id and colour/size citem. After each
 * change recalcTotals and updateButtons refresh the totals and which actions are enabled, and
 * submitTransfer encodes the non-zero rows and posts the bill.
 */
package cn.nornefen.yunsung.activity.transfer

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
import app.callback.SearchActionListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter4
import cn.nornefen.yunsung.activity.base.DispatchRunnable
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempTrans
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import cn.nornefen.yunsung.views.DinTextView
import app.inventory.listeners.ExpandGroupClickListener
import app.listener.GoodsLoadCallback
import app.listener.SoftKeyboardListener
import app.listener.TransferActionClickListener
import app.listener.TransferItemListener
import app.listener.TransferToolbarClickListener
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AppSettingsDialog
import com.google.zxing.integration.android.IntentIntegrator
import app.request.GoodsUtils as CommonHelper
import app.listener3.TaskRunnable
import app.ui.DefaultClickListener
import unnamed.UserHelper
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils

// 库存调拨编辑界面
class ActivityTransferAdd : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * The bill being edited, or null for a new transfer. After each successful detail load it is
     * replaced by the server copy, so updateActionViews checks the status the server returned.
     */
    var inStoreEntity: InStoreEntity? = null
    /**
     * Created in onCreate. It holds fromStore, toStore, remark, goods and totals, so every method
     * here that uses adapter!! must run after onCreate.
     */
    var adapter: InStoreAdapter4? = null

    var selectedPosition = -1
    /**
     * When true, ItemFetchCallback compares stock with the requested quantity of the first
     * colour/size row. If stock is lower, it asks the user before adding the goods.
     */
    var stockCheck = true
    var dialog: Dialog? = null
    var editText: EditText? = null

    var emptyView: View? = null

    /**
     * Enables the six action buttons only when both stores are set and totalNum is non-zero. For
     * example, with toStore set, fromStore null and 4 pieces, all six stay disabled. It reads
     * adapter.totalNum, so it must run after recalcTotals.
     */
    fun updateButtons() {
        val enabled = !(adapter!!.fromStore == null || adapter!!.toStore == null || adapter!!.totalNum == 0)
        (findCachedView(R.id.inStoreAdd_submit) as TextView).isEnabled = enabled
        (findCachedView(R.id.inStoreAdd_save) as TextView).isEnabled = enabled
        (findCachedView(R.id.inStoreAdd_save_save) as TextView).isEnabled = enabled
        (findCachedView(R.id.inStoreAdd_save_submit) as TextView).isEnabled = enabled
        (findCachedView(R.id.inStoreAdd_check_check) as TextView).isEnabled = enabled
        (findCachedView(R.id.inStoreAdd_check_return) as TextView).isEnabled = enabled
    }

    /**
     * Rebuilds totals from scratch over every goods row and each ColorSize from
     * AdapterUtils.getItemIterator. Example: a goods with rp 50 and curcost 30 and rows of cnum 2
     * and 3 gives totalNum 5, totalRetail 250.0, totalCost 150.0 and goods.nums 5.
     */
    fun recalcTotals() {
        var totalNum = 0
        var totalRetail = 0.0
        var totalCost = 0.0
        for (goods in adapter!!.goods) {
            val it = AdapterUtils.getItemIterator(goods)
            // Per-goods piece count, written back into goods.nums once that goods' rows are
            // summed.
            var varngNum = 0
            while (it.hasNext()) {
                val colorSize = it.next() as ColorSize
                // Piece counts use cnum!!.toInt(), so a null or non-numeric cnum throws here. The
                // amounts use AdapterUtils.getCnumInt instead.
                totalNum += colorSize.cnum!!.toInt()
                totalRetail += goods.rp!!.toDouble() * (AdapterUtils.getCnumInt(colorSize).toDouble())
                totalCost += goods.curcost!!.toDouble() * (AdapterUtils.getCnumInt(colorSize).toDouble())
                varngNum += colorSize.cnum!!.toInt()
            }
            goods.nums = varngNum
        }
        adapter!!.totalNum = totalNum
        adapter!!.totalRetail = totalRetail
        adapter!!.totalCost = totalCost
        // These two flags depend only on quantity. updateButtons then sets them again together
        // with the store check, so the final state also needs both stores.
        adapter!!.notifyDataSetChanged()
        (findCachedView(R.id.inStoreAdd_save) as TextView).isEnabled = adapter!!.totalNum != 0
        (findCachedView(R.id.inStoreAdd_submit) as TextView).isEnabled = adapter!!.totalNum != 0
        updateButtons()
    }


    /**
     * Posts the bill id with token and company, and on success replaces inStoreEntity, the stores,
     * the remark and the goods in the adapter, then recomputes totals and action views. On the
     * first load it hides the main layout behind the loading dialog. firstLoad is cleared only on
     * success, so a failed first load shows the retry view rather than a toast.
     */
    fun loadInStoreDetail() {
        if (firstLoad) {
            (findCachedView(R.id.mains) as LinearLayout).visibility = View.GONE
            showLoadingDialog()
        }
        val params = RequestParams(AppState.allocateBinfoUrl)
        UserHelper.addTokenParameter(AppState.currentUser, params, "tkn")
        CommonHelper.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("id", inStoreEntity!!.id.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                val success = result!!.getBoolean("success")
                if (success) {
                    firstLoad = false
                    val data = result.getJSONObject("data")
                    val info = data.getString("info")
                    // The bill header is read from data.info. The same data object is parsed again
                    // below as TempTrans to get its goods list, and item!! throws if the list is
                    // absent.
                    val instoreEntity = AppState.gson.fromJson(info, InStoreEntity::class.java) as InStoreEntity
                    inStoreEntity = instoreEntity
                    val item = (AppState.gson.fromJson(result.getString("data"), TempTrans::class.java) as TempTrans).item!!

                    // 仓库重置
                    val fromStore = StoreEntity()
                    // fromStore is built from the bill's instore fields and toStore from its
                    // outstore fields. submitTransfer later sends toStore as "st" and fromStore as
                    // "str".
                    fromStore.id = instoreEntity.instore
                    fromStore.stname = instoreEntity.storein

                    val toStore = StoreEntity()
                    toStore.id = instoreEntity.outstore
                    toStore.stname = instoreEntity.storeout

                    // Each goods row gets its working price: pb when comType is 2, otherwise pa if
                    // the user has the PriceA section, otherwise pb.
                    for (good in item) {
                        good.rp = if (AppState.currentUser!!.comType == 2) good.pb
                        else if (UserHelper.hasSectionPrice(AppState.currentUser, "PriceA")) good.pa
                        else good.pb
                    }

                    adapter!!.inStore = instoreEntity
                    adapter!!.remark = instoreEntity.remark ?: ""
                    adapter!!.fromStore = fromStore
                    adapter!!.toStore = toStore
                    adapter!!.goods = item

                    // Totals are computed before updateActionViews, because recalcTotals calls
                    // updateButtons, which needs the new stores and goods.
                    recalcTotals()
                    updateActionViews(true)
                } else {
                    // success false hands the server message to handleLoginError.
                    handleLoginError(result.getString("msg"))
                }
            }

            // A first-load failure leaves the page blank behind the network-error view, whose
            // retry button onCreate wires up. Later failures only toast.
            override fun onError(evt: Throwable, errcode: Boolean) {
                if (firstLoad) {
                    (findCachedView(R.id.itemNetWrong_view) as RelativeLayout).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            override fun onCancelled(evt: Callback.CancelledException) {}
            // xUtils calls onFinished after success, error or cancel, so the loading dialog opened
            // above is closed on each path.
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Deletes the current bill by id, so inStoreEntity must be non-null. On success it shows the
     * server message, sets result code 1 for the caller and leaves the screen. On failure it
     * stays.
     */
    fun deleteInStore() {
        showLoadingDialog()
        val params = RequestParams(AppState.allocateDelUrl)
        params.addBodyParameter("id", inStoreEntity!!.id.toString())
        CommonHelper.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
        x.http().post(params, object : Callback.CommonCallback<JSONObject?> {
            override fun onSuccess(result: JSONObject?) {
                if (result!!.getBoolean("success")) {
                    ToastUtils.showResultToast(context, 10, 1, result.getString("msg"))
                    setResult(1)
                    onBackPressed()
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(evt: Throwable, errcode: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(evt: Callback.CancelledException) {}
            override fun onFinished() {
                dismissLoadingDialog()
            }
        })
    }

    /**
     * Hides every action group and resets the submit label first, then shows groups by bill status
     * and the user's store. Save with the user's store equal to outstore shows the add view,
     * delete and a submit labelled 出库. A company user in that case sees add and delete but no
     * submit. Submit with the user's store equal to instore shows the check view. Any other status
     * at instore shows un-check. A new bill shows the add view, without submit for company users.
     * Passing false leaves every group hidden.
     */
    fun updateActionViews(editable: Boolean) { // 初始化 submit 操作框
        (findCachedView(R.id.inStoreAdd_checkView) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.inStoreAdd_unCheck) as TextView).visibility = View.GONE
        (findCachedView(R.id.inStoreAdd_addView) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.inStoreAdd_saveView) as LinearLayout).visibility = View.GONE
        (findCachedView(R.id.inStoreAdd_submit) as TextView).text = "提交"
        if (editable) {
            (findCachedView(R.id.mains) as LinearLayout).visibility = View.VISIBLE
            if (inStoreEntity != null) {
                when (inStoreEntity!!.status) {
                    "Save" -> {
                        // No branch covers a Save bill viewed from the destination store, so it
                        // shows no action group.
                        if (AppState.currentUser!!.store == inStoreEntity!!.outstore) {
                            (findCachedView(R.id.inStoreAdd_addView) as LinearLayout).visibility = View.VISIBLE
                            (findCachedView(R.id.inStoreAdd_submit) as TextView).text = "出库"
                            (findCachedView(R.id.inStoreAdd_addView2_delete) as TextView).visibility = View.VISIBLE
                            (findCachedView(R.id.inStoreAdd_addView2_deleteDiver))!!.visibility = View.VISIBLE
                        } else if (AppState.currentUser!!.isCompany) {
                            (findCachedView(R.id.inStoreAdd_addView) as LinearLayout).visibility = View.VISIBLE
                            (findCachedView(R.id.inStoreAdd_addView2_delete) as TextView).visibility = View.VISIBLE
                            (findCachedView(R.id.inStoreAdd_addView2_deleteDiver))!!.visibility = View.VISIBLE
                            (findCachedView(R.id.inStoreAdd_submit) as TextView).visibility = View.GONE
                        } else if (AppState.currentUser!!.store == inStoreEntity!!.instore) {
                        }
                    }
                    "Submit" -> if (inStoreEntity!!.instore == AppState.currentUser!!.store) {
                        (findCachedView(R.id.inStoreAdd_checkView))!!.visibility = View.VISIBLE
                    }
                    else -> if (inStoreEntity!!.instore == AppState.currentUser!!.store) {
                        (findCachedView(R.id.inStoreAdd_unCheck))!!.visibility = View.VISIBLE
                    }
                }
            } else {
                (findCachedView(R.id.inStoreAdd_addView) as LinearLayout).visibility = View.VISIBLE
                (findCachedView(R.id.inStoreAdd_checkView) as LinearLayout).visibility = View.GONE
                (findCachedView(R.id.inStoreAdd_saveView) as LinearLayout).visibility = View.GONE
                // Submit is only ever hidden here, never made visible again. Its visibility
                // therefore comes from the layout or an earlier state.
                if (AppState.currentUser!!.isCompany) {
                    (findCachedView(R.id.inStoreAdd_submit) as TextView).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Fetches the goods' colour/size detail for the destination store, whose id is sent as "st".
     * toStore must already be chosen or toStore!! throws. type picks the merge rule in
     * ItemFetchCallback: 33 for new rows, 376 for quantities carried in entity.
     */
    fun loadGoodsItem(entity: GoodsEntity, type: Int) {
        showLoadingDialog()
        val params = RequestParams(AppState.allocateInfoUrl)
        params.addBodyParameter("id", entity.id.toString())
        CommonHelper.addCompanyParam(AppState.currentUser, params, "com")
        UserHelper.addTokenParameter(AppState.currentUser, params, "tkn")
        params.addBodyParameter("st", adapter!!.toStore!!.id.toString())
        x.http().post(params, ItemFetchCallback(type, this, entity))
    }

    /**
     * Launches the ZXing scanner with the app's own capture activity. Request code 98 is handled
     * in onActivityResult, which looks the scanned text up on the server.
     */
    fun startScan() {
        IntentIntegrator(this).apply {
            setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
            setPrompt("请对准条形码")
            setOrientationLocked(false)
            setBeepEnabled(true)
            setBarcodeImageEnabled(true)
            setCaptureActivity(MyQrCodeActivity::class.java)
            setRequestCode(98)
        }.initiateScan()
    }

    /**
     * Any denied permission opens a dialog that points the user to the app settings screen. No
     * scan is started.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this).apply {
            setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
            setTitle("必需权限")
        }.build().show()
    }

    /**
     * Once permissions are granted, scanning starts directly.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        startScan()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instore_add)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorHead)
        // The "data" extra marks edit mode. Without it this screen creates a new bill and the
        // title shows the "new transfer" string instead of the bill number.
        inStoreEntity = if (intent.getSerializableExtra("data") != null) {
            intent.getSerializableExtra("data") as InStoreEntity
        } else {
            null
        }

        (findCachedView(R.id.head_title) as DinTextView).text = if (inStoreEntity == null) context.getString(R.string.transferNew) else inStoreEntity!!.billno
        (findCachedView(R.id.head_back) as AppCompatImageView).setOnClickListener(
            TransferToolbarClickListener(this, 0))

        // The adapter is created before the list and buttons are wired, because the listeners
        // below and the later methods reach it through adapter!!.
        adapter = InStoreAdapter4(this, TransferItemListener(this))
        (findCachedView(R.id.inStoreAdd_rv) as AnimatedExpandableListView).setOnGroupClickListener(
            ExpandGroupClickListener(
                1,
                this
            )
        )
        (findCachedView(R.id.inStoreAdd_rv) as AnimatedExpandableListView).setAdapter(adapter)

        (findCachedView(R.id.inStoreAdd_save_save) as TextView).setOnClickListener(
            TransferToolbarClickListener(this, 3))
        (findCachedView(R.id.inStoreAdd_save_submit) as TextView).setOnClickListener(
            TransferActionClickListener(this, 1))
        (findCachedView(R.id.inStoreAdd_save) as TextView).setOnClickListener(
            TransferToolbarClickListener(this, 4))
        (findCachedView(R.id.inStoreAdd_submit) as TextView).setOnClickListener(
            TransferActionClickListener(this, 2))
        (findCachedView(R.id.inStoreAdd_save_delete) as TextView).setOnClickListener(
            TransferToolbarClickListener(this, 5))
        (findCachedView(R.id.inStoreAdd_check_return) as TextView).setOnClickListener(
            TransferActionClickListener(this, 3))
        (findCachedView(R.id.inStoreAdd_addView2_delete) as TextView).setOnClickListener(
            TransferToolbarClickListener(this, 6))
        (findCachedView(R.id.inStoreAdd_check_check) as TextView).setOnClickListener(
            TransferActionClickListener(this, 4))
        (findCachedView(R.id.inStoreAdd_check_check) as TextView).text =
            context.getString(R.string.sureInStore)
        (findCachedView(R.id.inStoreAdd_unCheck) as TextView).setOnClickListener(
            DefaultClickListener(2))
        (findCachedView(R.id.inStoreAdd_code) as LinearLayout).setOnClickListener(
            TransferToolbarClickListener(this, 1))
        (findCachedView(R.id.inStoreAdd_scan) as LinearLayout).visibility = View.VISIBLE
        (findCachedView(R.id.inStoreAdd_scan) as LinearLayout).setOnClickListener(
            TransferActionClickListener(this, 0))

        // For a new bill, a non-company user gets their own store preset as the destination.
        // Company users must choose both stores.
        if (inStoreEntity == null) {
            if (!AppState.currentUser!!.isCompany) {
                val entity = StoreEntity()
                AdapterUtils.fillStoreId(AppState.currentUser, entity)
                AdapterUtils.fillStoreName(AppState.currentUser, entity)
                adapter!!.toStore = entity
            }
            updateActionViews(true)
            updateButtons()
        } else {
            (findCachedView(R.id.mains) as LinearLayout).visibility = View.GONE
            // In edit mode the main layout stays hidden until the detail request succeeds. The
            // retry button is bound here because only this branch can show the network-error view.
            loadInStoreDetail()
            (findCachedView(R.id.itemNetWrong_retry) as TextView).setOnClickListener(
                TransferToolbarClickListener(this, 2))
        }

        setSoftKeyBoardListener(SoftKeyboardListener(this))
    }

    /**
     * Saves or submits the bill with the given action string. Every colour/size row with a
     * non-zero quantity becomes "citem@cnum@i", where i counts only included rows. Rows A=2, B=0
     * and C=1 encode as "A@2@0,C@1@1". The id is sent only when editing. On success a new bill
     * closes the screen and an existing one is reloaded.
     */
    fun submitTransfer(action: String) { // 保存
        adapter!!.let { adp ->
            if (adp.toStore!!.id == adp.fromStore!!.id) {
                ToastUtils.showToast(context, 2, "出入库店铺不能为同一个")
                return
            }
            val localBuilder = StringBuilder()
            var i = 0
            adp.goods.forEach { goodsEntity ->
                val next = AdapterUtils.getItemIterator(goodsEntity)
                while (next.hasNext()) {
                    val sizeAsColorSize = next.next() as ColorSize
                    if (AdapterUtils.getCnumInt(sizeAsColorSize) != 0) {
                        localBuilder.append(sizeAsColorSize.citem + "@" + sizeAsColorSize.cnum + "@" + i + ",")
                        i++
                    }
                }
            }
            val itemText = localBuilder.toString()
            // 去掉末尾的逗号
            val item = if (itemText.isEmpty()) {
                ""
            } else {
                localBuilder.toString().substring(0, localBuilder.length - 1)
            }
            showLoadingDialog()
            val params = RequestParams(AppState.allocateAddUrl)
            UserHelper.addTokenParameter(AppState.currentUser, params, "tkn")
            CommonHelper.addCompanyParam(AppState.currentUser, params, "com")
            params.addBodyParameter("st", adp.toStore!!.id.toString())
            params.addBodyParameter("str", adp.fromStore!!.id.toString())
            params.addBodyParameter("t", action)
            UserHelper.addAccountParameter(AppState.currentUser, params, "act")
            params.addBodyParameter("rmk", adp.remark)
            params.addBodyParameter("item", item)
            if (inStoreEntity != null) {
                params.addBodyParameter("id", inStoreEntity!!.id.toString())
            }
            x.http().post(params, object : Callback.CommonCallback<JSONObject?> {
                override fun onSuccess(result: JSONObject?) {
                    if (result!!.getBoolean("success")) {
                        firstLoad = false
                        ToastUtils.showResultToast(context, 10, 1, result.getString("msg"))
                        if (inStoreEntity == null) {
                            onBackPressed()
                        } else {
                            loadInStoreDetail()
                        }
                    } else {
                        handleLoginError(result.getString("msg"))
                    }
                }

                override fun onError(evt: Throwable, errcode: Boolean) {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }

                override fun onCancelled(evt: Callback.CancelledException) {}
                override fun onFinished() {
                    dismissLoadingDialog()
                }
            })
        }
    }

    /**
     * Codes 434 and 23 set the source and destination store. Code 98 looks up a scanned code
     * through GoodsLoadCallback. Code 45 adds a selected goods. Code 111 with result 1 fetches it.
     * recalcTotals at the end runs for every request code, including before an asynchronous fetch
     * returns, so ItemFetchCallback recalculates again when it finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            434 -> if (data != null) {
                (data.getSerializableExtra("data") as StoreEntity?)?.let {
                    adapter!!.fromStore = it
                    adapter!!.notifyDataSetChanged()
                }
            }
            23 -> if (data != null) {
                (data.getSerializableExtra("data") as StoreEntity?)?.let {
                    adapter!!.toStore = it
                    adapter!!.notifyDataSetChanged()
                }
            }
            98 -> data?.getStringExtra("SCAN_RESULT")?.let {
                showLoadingDialog()
                val params = RequestParams(AppState.commodityScanUrl)
                UserHelper.addTokenParameter(AppState.currentUser, params, "tkn")
                params.addBodyParameter("com", AppState.currentUser!!.company.toString())
                params.addBodyParameter("key", it)
                x.http().post(params, GoodsLoadCallback(this))
            }
            45 -> if (data != null) {
                val tmp = data.getSerializableExtra("data") as GoodsEntity?
                tmp?.let {
                    when (resultCode) {
                        1 -> {
                            // Goods already in the list are matched by id. Only colour/size rows
                            // whose citem is not present yet are appended, and existing rows keep
                            // their quantities.
                            val mBackEntity = adapter!!.goods.firstOrNull { tmp.id == it.id } // 这是本店已有数据
                            mBackEntity?.let {
                                val it4 = AdapterUtils.getItemIterator(tmp)
                                while (it4.hasNext()) {
                                    val next4 = it4.next() as ColorSize
                                    val e2 = AdapterUtils.getItemIterator(mBackEntity).asSequence().firstOrNull { it as ColorSize
                                        it.citem == next4.citem }
                                    if (e2 == null) {
                                        mBackEntity.item!!.add(next4)
                                    }
                                }
                                expandOnly(adapter!!.goods.indexOf(mBackEntity))
                            } ?: run {
                                // A goods not yet listed gets cost as its working cost and the
                                // same price rule as loaded bills. It is inserted at the top and
                                // becomes the only expanded group.
                                tmp.curcost = tmp.cost
                                tmp.rp = if (AppState.currentUser!!.comType == 2) tmp.pb
                                else if (UserHelper.hasSectionPrice(AppState.currentUser, "PriceA")) tmp.pa else tmp.pb
                                adapter!!.goods.add(0, tmp)
                                expandOnly(0)
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                        else -> {
                            // Any result code other than 1 fetches the goods detail from the
                            // server and merges it with rule 33.
                            loadGoodsItem(it, 33)
                        }
                    }
                }
            }
            111 -> if (resultCode == 1) {
                if (data != null) {
                    (data.getSerializableExtra("data") as GoodsEntity?)?.let {
                        loadGoodsItem(it, 33)
                    }
                }
            }
        }
        // 异动金额全部重算
        recalcTotals()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Handles the goods-detail reply for loadGoodsItem. back is the merge rule, and entity is the
     * goods the request was made for. Only the first element of the reply's data array is used.
     * Rule 33 inserts new goods at the top, or appends unseen citem rows to the matching goods.
     * Rule 376 carries entity's num values into the list, checking stock first. After any merge
     * that does not open the shortage dialog, the list and totals are refreshed.
     */
    class ItemFetchCallback(
        private val back: Int,
        private val add: ActivityTransferAdd,
        private val entity: GoodsEntity
    ) : Callback.CommonCallback<JSONObject?> {
        override fun onSuccess(result: JSONObject?) {
            if (!result!!.getBoolean("success")) {
                add.handleLoginError(result.getString("msg"))
                return
            }
            val backEntity = AppState.gson.fromJson(result.getJSONArray("data")[0].toString(), GoodsEntity::class.java) as GoodsEntity
            // This first price choice is overwritten a few lines below by the comType/PriceA rule,
            // so only the second assignment decides rp.
            backEntity.rp = if (AppState.currentUser!!.sectionprice == "PriceA") {
                backEntity.retailprice
            } else {
                backEntity.retailpriceb
            }
            backEntity.curcost = backEntity.cost
            backEntity.rp = if (AppState.currentUser!!.comType == 2) {
                backEntity.pb
            } else if (UserHelper.hasSectionPrice(AppState.currentUser, "PriceA")) {
                backEntity.pa
            } else {
                backEntity.pb
            }
            val mainGoodsEntity =
                add.adapter!!.goods.firstOrNull { it.id == backEntity.id } // 这是本店已有数据
            when (back) {
                33 -> if (mainGoodsEntity == null) {
                    add.adapter!!.goods.add(0, backEntity)
                } else {
                    val iterator1 = AdapterUtils.getItemIterator(backEntity)
                    while (iterator1.hasNext()) {
                        val next1 = iterator1.next() as ColorSize
                        val find1 = AdapterUtils.getItemIterator(mainGoodsEntity).asSequence().firstOrNull { it as ColorSize
                            it.citem == next1.citem }
                        if (find1 == null) {
                            mainGoodsEntity.item!!.add(next1)
                        }
                    }
                }
                // Goods not yet listed: only the fetched rows whose citem also appears in entity
                // are kept, each with cnum set to entity's num. Rows the user did not pick are
                // dropped.
                376 -> if (mainGoodsEntity == null) {
                    val newList1 = ArrayList<ColorSize>()
                    val allItemIterator = AdapterUtils.getItemIterator(entity)
                    while (allItemIterator.hasNext()) {
                        val next = allItemIterator.next() as ColorSize
                        val item1 = AdapterUtils.getItemIterator(backEntity).asSequence().firstOrNull { it as ColorSize
                            next.citem == it.citem } as ColorSize?
                        item1?.let {
                            it.cnum = next.num.toString()
                            newList1.add(it)
                        }
                    }
                    backEntity.item = newList1
                    // The shortage check looks only at the first remaining row. For example, stock
                    // 3 against cnum 5 opens a confirm dialog, and the goods is added only if
                    // ShortageAddListener confirms.
                    if (add.stockCheck && AdapterUtils.getStockInt(CommonHelper.getItemAt(backEntity, 0) as ColorSize) < AdapterUtils.getCnumInt(CommonHelper.getItemAt(backEntity, 0) as ColorSize)) {
                        TipDialogs.showConfirmCancel(add.context, "库存不足，是否继续执行调拨操作？",
                            ShortageAddListener(add, backEntity))
                    } else {
                        add.adapter!!.goods.add(0, backEntity)
                        add.adapter!!.notifyDataSetChanged()
                    }
                } else {
                    // Goods already listed: the check uses entity's first row before merging.
                    // Confirming hands all three entities to ShortageMergeListener, and cancelling
                    // adds nothing.
                    if (add.stockCheck && AdapterUtils.getStockInt(CommonHelper.getItemAt(entity, 0) as ColorSize) < AdapterUtils.getCnumInt(CommonHelper.getItemAt(entity, 0) as ColorSize)) {
                        TipDialogs.showConfirmCancel(add.context, "库存不足，是否继续执行调拨操作？",
                            ShortageMergeListener(add, entity, backEntity, mainGoodsEntity))
                    } else {
                        // The first pass writes num into cnum and copies the fetched stock into
                        // entity's rows that match by citem.
                        val iterator2 = AdapterUtils.getItemIterator(entity)
                        while (iterator2.hasNext()) {
                            val next2 = iterator2.next() as ColorSize
                            val find2 = AdapterUtils.getItemIterator(backEntity).asSequence().firstOrNull { it as ColorSize
                                it.citem == next2.citem } as ColorSize?
                            find2?.let {
                                next2.cnum = next2.num.toString()
                                next2.stock = find2.stock
                            }
                        }
                        // The second pass merges into the listed goods. An unseen citem is
                        // appended, and a matching row adds num to its cnum. For example, an
                        // existing cnum of 2 plus num 3 gives 5.
                        val iterator3 = AdapterUtils.getItemIterator(entity)
                        while (iterator3.hasNext()) {
                            val next3 = iterator3.next() as ColorSize
                            val find3 = AdapterUtils.getItemIterator(mainGoodsEntity).asSequence().firstOrNull { it as ColorSize
                                it.citem == next3.citem } as ColorSize?
                            if (find3 == null) {
                                mainGoodsEntity.item!!.add(next3)
                            } else {
                                find3.cnum = (AdapterUtils.getCnumInt(find3) + next3.num!!).toString()
                            }
                        }
                    }
                }
            }
            // In the dialog branches this runs before the user answers, so the totals do not
            // include the pending goods yet.
            add.adapter!!.notifyDataSetChanged()
            add.recalcTotals()
            return
        }

        override fun onError(evt: Throwable, errcode: Boolean) {
            ToastUtils.showToast(add.context, 2, add.context.getString(R.string.netWrong))
        }

        override fun onCancelled(evt: Callback.CancelledException) {}
        override fun onFinished() {
            add.dismissLoadingDialog()
        }

        /**
         * Runs after the user accepts a stock shortage for goods already in the list. On confirm
         * it posts DispatchRunnable with the three entities and mode 2 to the UI thread. Cancel
         * leaves the list unchanged.
         */
        class ShortageMergeListener(
            private val add: ActivityTransferAdd,
            private val entity: GoodsEntity,
            private val backEntity: GoodsEntity,
            private val mainGoodsEntity: GoodsEntity
        ) : TipDialogs.TipDialogListener {
            override fun onConfirm() {
                add.runOnUiThread(
                    DispatchRunnable(
                        entity,
                        backEntity,
                        mainGoodsEntity, 2
                    )
                )
            }

            override fun cancel() {}
        }

        /**
         * Runs after the user accepts a stock shortage for new goods. On confirm it posts
         * TaskRunnable with code 11 and the fetched goods to the UI thread. Cancel discards them.
         */
        class ShortageAddListener(
            private val add: ActivityTransferAdd,
            private val backEntity: GoodsEntity
        ) : TipDialogs.TipDialogListener {
            override fun onConfirm() {
                add.runOnUiThread(
                    TaskRunnable(
                        11,
                        add,
                        backEntity
                    )
                )
            }

            override fun cancel() {}
        }
    }

    /**
     * Expands the group at index and collapses every other group, so only one goods shows its
     * colour/size rows. An index outside the list collapses them all.
     */
    fun expandOnly(index: Int) {
        for (i in 0 until adapter!!.goods.size) {
            if (i == index) {
                (findCachedView(R.id.inStoreAdd_rv) as AnimatedExpandableListView).expandGroupAnimated(i)
            } else {
                (findCachedView(R.id.inStoreAdd_rv) as AnimatedExpandableListView).collapseGroupAnimated(i)
            }
        }
    }

    // findCachedView: ActivityBase3's cache does the same (misses are not cached).

    val handler = Handler(
        SearchActionListener(
            this,
            16
        )
    )
}
