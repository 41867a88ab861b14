/*
 * Takes a bill number, typed or scanned, and fetches that bill's goods. The store comes from the
 * "st" extra, or from "data" when "st" is missing. loadBill posts company, token, store and bill,
 * shows the goods in the list and opens the next screen with request 503. Type 34 opens
 * ActivityWholeGoodImPort; any other type opens ActivityYBillDetails with the goods already
 * attached. Scanning needs the camera permission and uses SCAN_CODE both as the permission request
 * code and as the scanner's request code. Result 1 from 503 clears the form through
 * ImportClickListener action 0.
 */
package cn.nornefen.yunsung.activity.yuncang

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.BillImportClickListener
import app.listeners.BillImportTextWatcher
import app.listeners.ImportClickListener
import app.listeners.YBillImportActivityListener
import app.util.AppState
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.GoodsAdapter3
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.StoreEntity
import com.google.gson.reflect.TypeToken
import com.google.zxing.integration.android.IntentIntegrator
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import pub.devrel.easypermissions.EasyPermissions

/**
 * 云单导入：输入或扫描上级出库单号，取出单据商品（Grab/Import）。自动（34）直接去入库，手动（35）进单据详情逐个建商品。
 * 门店由首页放在 "st"，从选择门店页进入时放在 "data"。
 */
class ActivityYBillImport : ActivityBase3() {

    companion object {
        /**
         * One code is used for both the permission request and the scan, so
         * onRequestPermissionsResult and onActivityResult both match it.
         */
        private const val SCAN_CODE = 98

        /**
         * If the camera is already granted, the scan starts at once; otherwise the request's
         * answer reaches onRequestPermissionsResult, which starts the scan.
         */
        fun retryCheckPermission(activity: ActivityYBillImport) {
            val perms = arrayOf(Manifest.permission.CAMERA)
            if (EasyPermissions.hasPermissions(activity, *perms)) activity.startScan()
            else EasyPermissions.requestPermissions(activity, "扫描单号需要相机权限", SCAN_CODE, *perms)
        }
    }

    var store: StoreEntity? = null
    var adapter: GoodsAdapter3? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ybill_import)
        setStatusBarColor(this, R.color.colorHead)
        // "st" wins when both extras are present; if neither is, store stays null and an empty
        // store id is sent.
        store = (intent.getSerializableExtra("st") ?: intent.getSerializableExtra("data")) as StoreEntity?
        findViewById<TextView>(R.id.head_title).text = "云单导入"
        findViewById<View>(R.id.head_back).setOnClickListener(BillImportClickListener(0, this))
        findViewById<View>(R.id.yb_hand).setOnClickListener(BillImportClickListener(1, this))
        findViewById<View>(R.id.yb_auto).setOnClickListener(BillImportClickListener(2, this))
        findViewById<View>(R.id.yb_delete).setOnClickListener(ImportClickListener(0, this))
        findViewById<View>(R.id.yb_scan).setOnClickListener(ImportClickListener(1, this))
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener(ImportClickListener(2, this))
        findViewById<EditText>(R.id.yb_bill).addTextChangedListener(BillImportTextWatcher(this))
        // Both action buttons start disabled and the delete view starts hidden, matching an empty
        // bill field.
        findViewById<TextView>(R.id.yb_auto).isEnabled = false
        findViewById<TextView>(R.id.yb_hand).isEnabled = false
        findViewById<View>(R.id.yb_delete).visibility = View.GONE
        setSoftKeyBoardListener(YBillImportActivityListener(this))
        adapter = GoodsAdapter3(this)
        findViewById<RecyclerView>(R.id.yb_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityYBillImport)
            adapter = this@ActivityYBillImport.adapter
        }
    }

    /**
     * The text is trimmed, so a field holding only spaces counts as empty in loadBill.
     */
    private fun billNo() = findViewById<EditText>(R.id.yb_bill).text.toString().trim()

    fun startScan() {
        val integrator = IntentIntegrator(this)
        integrator.setPrompt("请对准单号条码")
        integrator.setBeepEnabled(true)
        integrator.setOrientationLocked(false)
        integrator.setCaptureActivity(MyQrCodeActivity::class.java)
        // The scanned code comes back to onActivityResult under SCAN_CODE.
        integrator.setRequestCode(SCAN_CODE)
        integrator.initiateScan()
    }

    /** type 34 自动入库，35 手动逐个建商品。 */
    fun loadBill(type: Int) {
        val bill = billNo()
        // An empty bill number only shows a toast; no request or loading dialog starts.
        if (bill.isEmpty()) {
            ToastUtils.showToast(context, 2, "请输入单号")
            return
        }
        showLoadingDialog()
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        val params = RequestParams(AppState.grabImportUrl)
        params.addBodyParameter("com", AppState.currentUser!!.company.toString())
        params.addBodyParameter("tkn", AppState.currentUser!!.token ?: "")
        params.addBodyParameter("st", store?.id?.toString() ?: "")
        params.addBodyParameter("bill", bill)
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // On failure it returns before the list or hidden view changes, so no next screen
                // opens.
                if (!result!!.getBoolean("success")) {
                    handleLoginError(result.getString("msg"))
                    return
                }
                val goods: ArrayList<GoodsEntity> = AppState.gson.fromJson(result.get("data").toString(),
                        object : TypeToken<ArrayList<GoodsEntity>>() {}.type)
                adapter!!.goods = goods
                adapter!!.notifyDataSetChanged()
                // The fetched goods stay listed under the input while the next screen is open.
                findViewById<RelativeLayout>(R.id.yb_hiddenView).visibility = View.VISIBLE
                // Type 34 opens the stock-in screen directly. Any other value opens the details
                // screen with the goods in "list", so that screen skips its own fetch. Both
                // receive the bill in "data", the store in "st" and request code 503.
                val intent = if (type == 34) Intent(context, ActivityWholeGoodImPort::class.java)
                else Intent(context, ActivityYBillDetails::class.java).putExtra("list", goods)
                intent.putExtra("data", bill)
                intent.putExtra("st", store)
                startActivityForResult(intent, 503)
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // Unlike the details screen, any failure here shows the full error page, even when
                // goods are already listed.
                findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() = dismissLoadingDialog()
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 0 is PackageManager.PERMISSION_GRANTED; the scan starts only if every requested
        // permission was granted.
        if (requestCode == SCAN_CODE && grantResults.isNotEmpty() && grantResults.all { it == 0 }) startScan()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A cancelled scan gives no data or no SCAN_RESULT string, so the field keeps its
            // text.
            SCAN_CODE -> data?.getStringExtra("SCAN_RESULT")?.let { findViewById<EditText>(R.id.yb_bill).setText(it) }
            // 入库完成：清空，准备下一单
            503 -> if (resultCode == 1) ImportClickListener(0, this).onClick(null)
        }
    }
}
