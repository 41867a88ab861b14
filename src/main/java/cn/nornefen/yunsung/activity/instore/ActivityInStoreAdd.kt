package cn.nornefen.yunsung.activity.instore

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import app.callback.SearchActionListener
import app.instore.handlers.DialogClickListener
import app.instore.handlers.GoodsLoadCallback
import app.instore.handlers.GroupClickListener
import app.instore.handlers.InStoreAddClickHandler
import app.instore.handlers.InStoreAddClickListener
import app.instore.handlers.InStoreAddDismissListener
import app.instore.handlers.InStoreAddListener
import app.instore.handlers.InStoreAddTask
import app.instore.handlers.StoreAddListener
import app.instore.handlers.SubmitButtonWatcher
import app.request.GoodsUtils
import app.util.AppState
import app.util.ToastUtils
import app.widget.CustomPopupWindow

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter
import cn.nornefen.yunsung.activity.adapter.SupplierAdapter
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import cn.nornefen.yunsung.entity.ColorSize
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.SupplierEntity
import cn.nornefen.yunsung.entity.TempGoods
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import cn.nornefen.yunsung.views.DinTextView

import com.google.zxing.integration.android.IntentIntegrator

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import unnamed.CommonUtils

import java.util.Timer
import java.util.TimerTask

/**
 * In-store bill: a new bill (no "data" extra) or an existing one loaded from instock/binfo, with
 * the buttons shown by the bill's status. Twin of ActivityReStoreAdd; the handlers in
 * app.instore.handlers do the clicks, dialogs and replies.
 */
@SuppressLint("InflateParams")
class ActivityInStoreAdd : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    var inStore: InStoreEntity? = null
    var goods: ArrayList<GoodsEntity>? = null
    val suppliers = ArrayList<SupplierEntity>()
    var expandedGroup = -1
    lateinit var store: StoreEntity

    var adapter: InStoreAdapter? = null
    val handler = Handler(SearchActionListener(this, 4))

    var progressDialog: CustomPopupWindow? = null
    var recyclerView: RecyclerView? = null
    var colorSizeAdapter: SupplierAdapter? = null

    var priceDialog: Dialog? = null
    var priceEditText: EditText? = null
    var priceSureView: View? = null

    var numDialog: Dialog? = null
    var numEdit: EditText? = null
    var sureButton: View? = null

    /**
     * Quantity, price and cost are summed again over every colour-size of the shown goods.
     */
    fun calcTotals() {
        var sumNum = 0
        var price = 0.0
        var cost = 0.0
        adapter!!.goodsList.forEach { group ->
            var num = 0
            val iterator = AdapterUtils.itemIterator(group)
            while (iterator.hasNext()) {
                val colorSize = iterator.next()
                val count = AdapterUtils.getCnumInt(colorSize)
                num += count
                price += count * (group.rp ?: "0").toDouble()
                cost += count * (group.curcost ?: "0").toDouble()
            }
            group.nums = num
            sumNum += num
        }
        adapter!!.apply {
            totalNum = sumNum
            totalPrice = price
            totalCost = cost
            notifyDataSetChanged()
        }
        updateButtons()
    }

    /**
     * Save and submit need goods with a quantity and a store.
     */
    fun updateButtons() {
        val enable = adapter!!.totalNum != 0 && store.id != null && store.id != -1
        findViewById<TextView>(R.id.inStoreAdd_save).isEnabled = enable
        findViewById<TextView>(R.id.inStoreAdd_submit).isEnabled = enable
        findViewById<TextView>(R.id.inStoreAdd_save_save).isEnabled = enable
        findViewById<TextView>(R.id.inStoreAdd_save_submit).isEnabled = enable
    }

    fun loadInStore(entity: InStoreEntity) {
        if (flagL) {
            showLoadingDialog()
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }
        val params = RequestParams(AppState.instockBinfoUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("id", entity.id.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (result.getBoolean("success")) {
                    flagL = false
                    val info = result.getJSONObject("data").getJSONObject("info")
                    inStore = InStoreEntity().apply {
                        id = info.getInt("id")
                        store = info.getInt("store")
                        supname = info.optString("supname")
                        stname = info.getString("stname")
                        status = info.getString("status")
                        billno = info.getString("billno")
                        ctime = info.optString("ctime")
                        atime = info.optString("atime")
                        oper_create = info.optString("oper_create")
                        oper_audit = info.optString("oper_audit")
                        billrmk = info.optString("billrmk")
                        auditrmk = info.optString("auditrmk")
                        num = info.optString("num", "0").toInt()
                        cost = info.optString("cost")
                        rp = info.optString("rp")
                    }
                    val data = AppState.gson.fromJson(result.getString("data"), TempGoods::class.java)
                    val list = data.item!!
                    list.forEach { g ->
                        if (g.curcost == null) g.curcost = g.cost
                    }
                    suppliers.clear()
                    list.forEach {
                        if (!suppliers.any { s -> s.id == it.supplierid })
                            suppliers.add(SupplierEntity(it.supplierid, it.suppliername))
                    }
                    suppliers.add(0, SupplierEntity(-1, "全部"))
                    store = StoreEntity().apply {
                        id = inStore!!.store
                        stname = inStore!!.stname
                    }
                    goods = list
                    adapter!!.inStoreEntity = inStore
                    adapter!!.storeEntity = store
                    adapter!!.goodsList = ArrayList(list)
                    adapter!!.remark = inStore!!.billrmk ?: ""
                    findViewById<DinTextView>(R.id.head_title).text = inStore!!.billno
                    calcTotals()
                    updateViewsByStatus(true)
                } else {
                    handleLoginError(result.getString("msg"))
                }
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                if (flagL) {
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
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
     * type 1 saves the bill, 2 submits it: instock/add with item "citem@cnum@curcost,...".
     */
    fun submitInStore(type: Int) {
        if (adapter!!.totalNum == 0) {
            ToastUtils.showResultToast(context, 10, 0, context.getString(R.string.pleaseSelectGoods))
            return
        }
        val builder = StringBuilder()
        adapter!!.goodsList.forEach { g ->
            val iterator = AdapterUtils.itemIterator(g)
            while (iterator.hasNext()) {
                val colorSize = iterator.next()
                if (AdapterUtils.getCnumInt(colorSize) > 0) {
                    builder.append("${colorSize.citem}@${colorSize.cnum}@${g.curcost},")
                }
            }
        }
        val item = if (builder.isEmpty()) "" else builder.substring(0, builder.length - 1)
        showLoadingDialog()
        val params = RequestParams(AppState.instockAddUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("act", AppState.currentUser!!.account)
        params.addBodyParameter("item", item)
        params.addBodyParameter("t", type.toString())
        params.addBodyParameter("st", store.id.toString())
        params.addBodyParameter("rmk", adapter!!.remark)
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

    /**
     * Deletes the loaded bill (instock/del) and goes back with result 1.
     */
    fun deleteInStore() {
        showLoadingDialog()
        val params = RequestParams(AppState.instockDelUrl)
        GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
        params.addBodyParameter("id", inStore!!.id.toString())
        params.addBodyParameter("tkn", AppState.currentUser!!.token)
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

    /**
     * New and saved bills can be edited; a submitted bill shows audit/reject to users with 748;
     * any later status shows cancel-audit to those users.
     */
    fun updateViewsByStatus(show: Boolean) {
        findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.inStoreAdd_saveView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.inStoreAdd_checkView).visibility = View.GONE
        findViewById<TextView>(R.id.inStoreAdd_unCheck).visibility = View.GONE
        findViewById<TextView>(R.id.inStoreAdd_addView2_delete).visibility = View.GONE
        findViewById<View>(R.id.inStoreAdd_addView2_deleteDiver).visibility = View.GONE
        if (!show) return
        findViewById<LinearLayout>(R.id.mains).visibility = View.VISIBLE
        val bill = inStore
        if (bill == null) {
            findViewById<LinearLayout>(R.id.inStoreAdd_addView).visibility = View.VISIBLE
            findViewById<DinTextView>(R.id.head_title).text = "新增入库单"
            return
        }
        val checker = CommonUtils.containsSplit(AppState.currentUser, "748")
        when (bill.status) {
            "Save" -> {
                findViewById<LinearLayout>(R.id.inStoreAdd_saveView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.inStoreAdd_addView2_delete).visibility = View.VISIBLE
                findViewById<View>(R.id.inStoreAdd_addView2_deleteDiver).visibility = View.VISIBLE
            }
            "Submit" -> findViewById<LinearLayout>(R.id.inStoreAdd_checkView).visibility =
                if (checker) View.VISIBLE else View.GONE
            else -> findViewById<TextView>(R.id.inStoreAdd_unCheck).visibility =
                if (checker) View.VISIBLE else View.GONE
        }
    }

    private fun openScanner() {
        IntentIntegrator(this)
            .setPrompt("请对准条形码")
            .setOrientationLocked(false)
            .setBeepEnabled(true)
            .setBarcodeImageEnabled(true)
            .setCaptureActivity(MyQrCodeActivity::class.java)
            .setRequestCode(98)
            .initiateScan()
    }

    @AfterPermissionGranted(565)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            openScanner()
        } else {
            EasyPermissions.requestPermissions(this, "获取相机权限", 565, *perms)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openScanner()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this)
            .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
            .setTitle("必需权限")
            .build()
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            98 -> data?.getStringExtra("SCAN_RESULT")?.let {
                showLoadingDialog()
                val params = RequestParams(AppState.commodityScanUrl)
                CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn")
                GoodsUtils.addCompanyParam(AppState.currentUser, params, "com")
                params.addBodyParameter("key", it)
                x.http().post(params, GoodsLoadCallback(this))
            }
            45 -> data?.getSerializableExtra("data")?.let {
                val g = it as GoodsEntity
                if (adapter!!.goodsList.any { goodsItem -> goodsItem.id == g.id }) {
                    ToastUtils.showToast(context, 2, context.getString(R.string.existGoods))
                } else {
                    g.rp = if (AppState.currentUser!!.comType == 2) g.pb else g.pa
                    g.curcost = g.cost
                    g.item?.forEach { colorSize -> if (colorSize.cnum == null) colorSize.cnum = "0" }
                    adapter!!.goodsList.add(g)
                    goods = adapter!!.goodsList
                    calcTotals()
                }
            }
            434 -> {
                data?.getSerializableExtra("data")?.let {
                    store = it as StoreEntity
                    adapter!!.storeEntity = store
                    adapter!!.notifyDataSetChanged()
                }
                updateButtons()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instore_add)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(InStoreAddClickListener(this, 0))
        findViewById<LinearLayout>(R.id.inStoreAdd_scan).setOnClickListener(InStoreAddClickListener(this, 1))
        findViewById<LinearLayout>(R.id.inStoreAdd_code).setOnClickListener(InStoreAddClickHandler(this, 0))
        findViewById<TextView>(R.id.inStoreAdd_save).setOnClickListener(InStoreAddClickListener(this, 2))
        findViewById<TextView>(R.id.inStoreAdd_submit).setOnClickListener(InStoreAddClickHandler(this, 1))
        findViewById<TextView>(R.id.inStoreAdd_save_save).setOnClickListener(InStoreAddClickListener(this, 4))
        findViewById<TextView>(R.id.inStoreAdd_save_submit).setOnClickListener(InStoreAddClickHandler(this, 3))
        findViewById<TextView>(R.id.inStoreAdd_save_delete).setOnClickListener(InStoreAddClickListener(this, 5))
        findViewById<TextView>(R.id.inStoreAdd_addView2_delete).setOnClickListener(InStoreAddClickListener(this, 5))
        findViewById<TextView>(R.id.inStoreAdd_check_return).setOnClickListener(InStoreAddClickListener(this, 6))
        findViewById<TextView>(R.id.inStoreAdd_check_check).setOnClickListener(InStoreAddClickListener(this, 7))
        findViewById<TextView>(R.id.inStoreAdd_unCheck).setOnClickListener(InStoreAddClickHandler(this, 6))
        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(InStoreAddClickHandler(this, 5))
        findViewById<LinearLayout>(R.id.inStoreAdd_scan).visibility = View.VISIBLE

        adapter = InStoreAdapter(this, StoreAddListener(this))
        findViewById<AnimatedExpandableListView>(R.id.inStoreAdd_rv).apply {
            setOnGroupClickListener(GroupClickListener(0, this@ActivityInStoreAdd))
            setAdapter(this@ActivityInStoreAdd.adapter)
        }

        store = StoreEntity()
        if (!AppState.currentUser!!.isCompany) {
            AdapterUtils.setStoreNameFromUser(AppState.currentUser, store)
            AdapterUtils.setStoreIdFromUser(AppState.currentUser, store)
            adapter!!.storeEntity = store
        }

        inStore = intent.getSerializableExtra("data") as InStoreEntity?
        if (inStore == null) {
            findViewById<LinearLayout>(R.id.mains).visibility = View.VISIBLE
            updateViewsByStatus(true)
        } else {
            findViewById<DinTextView>(R.id.head_title).text = inStore!!.billno
            findViewById<LinearLayout>(R.id.mains).visibility = View.GONE
            loadInStore(inStore!!)
        }
        adapter!!.notifyDataSetChanged()
        findViewById<TextView>(R.id.inStoreAdd_save).isEnabled = false
        findViewById<TextView>(R.id.inStoreAdd_submit).isEnabled = false
        setSoftKeyBoardListener(InStoreAddListener(this))
    }

    companion object {

        @JvmStatic
        fun requestInStoreInfo(activity: ActivityInStoreAdd) {
            activity.inStore?.let { activity.loadInStore(it) }
        }

        @JvmStatic
        fun runCameraCheck(activity: ActivityInStoreAdd) {
            activity.checkPermission()
        }

        /**
         * mode 4 sets one quantity for every colour-size of the goods at group, mode 9 the one at
         * (group, child); DialogClickListener(source 0) applies it.
         */
        @JvmStatic
        fun showNumDialog(activity: ActivityInStoreAdd, group: Int, child: Int, mode: Int) {
            if (activity.numDialog == null) {
                activity.numDialog = Dialog(activity.context)
                val view = LayoutInflater.from(activity.context).inflate(R.layout.dialog_num, null)
                activity.numDialog!!.setContentView(view)
                activity.numEdit = view.findViewById(R.id.dialog_num_et)
                activity.sureButton = view.findViewById(R.id.dialog_num_sure)
                view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(InStoreAddClickHandler(activity, 7))
                activity.numDialog!!.setOnDismissListener(InStoreAddDismissListener(activity, 0))
                activity.numEdit!!.addTextChangedListener(SubmitButtonWatcher(activity))
            }
            val numText = if (mode == 4) "" else
                (activity.adapter!!.goodsList[group - 3].item!![child] as ColorSize).cnum ?: ""
            activity.numEdit!!.setText(numText)
            activity.numEdit!!.selectAll()
            activity.sureButton!!.setOnClickListener(DialogClickListener(activity, mode, group, child, 0))
            activity.numDialog!!.show()
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    activity.runOnUiThread(InStoreAddTask(activity, 4))
                }
            }, 400L)
        }
    }
}
