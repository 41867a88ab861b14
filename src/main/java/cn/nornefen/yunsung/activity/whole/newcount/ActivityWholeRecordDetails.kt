/*
 * Shows one wholesale bill received as the "data" extra and offers printing, sharing and status
 * actions on it. onCreate wires the buttons to listener objects keyed by integer codes,
 * refreshViews fills the header from inStoreEntity, and loadRecordDetails posts the bill id to
 * fetch the goods lines and extra header fields into that same entity. Printing runs in stages:
 * checkPrinterAndPrint resolves the saved Bluetooth printer, postWholeRecord requests the ticket
 * text, and connectBluetooth requests the ticket template. printTicket then writes whichever
 * shared byte-array fields are non-null to the socket, so those fields must be set before the
 * connection completes.
 */
package cn.nornefen.yunsung.activity.whole.newcount

import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter2.GoodsAdapter
import app.callback.SearchActionListener
import app.labelprint.PairedDeviceStore
import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import app.wholesale.listener.OpenPrintSettingListener
import app.wholesale.listener.PreviewTextCallback
import app.wholesale.listener.RecordDetailsActionListener
import app.wholesale.listener.RecordDetailsClickListener
import app.wholesale.listener.RecordDetailsJsonCallback
import app.wholesale.listener.RecordDetailsMenuClickListener
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity2
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.InStoreEntity
import cn.nornefen.yunsung.entity.ModeEntity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import java.nio.charset.Charset

/**
 * 批发单详情：单头、商品明细；打印（蓝牙小票或打印主机）、分享到微信、作废 / 删除、编辑（重开单）。
 */
class ActivityWholeRecordDetails : BasePrintActivity2() {

    /**
     * The bill being shown. onCreate reads it from the intent, and loadRecordDetails both reads
     * its id and writes extra header fields into it, so it must be non-null before
     * loadRecordDetails runs because that method uses !!.
     */
    var inStoreEntity: InStoreEntity? = null
    var adapter: GoodsAdapter? = null
    var printer: CustomPopupWindow? = null
    var titleView: TextView? = null
    var contentView: TextView? = null
    /**
     * Text written first by printTicket, just after the printer reset, encoded as GBK.
     */
    var pendingMessage = ""
    var bluetoothDevice: BluetoothDevice? = null
    var connectThread: Thread? = null
    var mode: ModeEntity? = null
    /**
     * These are optional print chunks. printTicket writes them in the order printData,
     * middleImage, bottomImage, secondBytes, firstBytes and skips nulls, so the order on paper
     * differs from the order the fields are declared.
     */
    var printData: ByteArray? = null
    var middleImage: ByteArray? = null
    var bottomImage: ByteArray? = null
    var firstBytes: ByteArray? = null
    var secondBytes: ByteArray? = null
    var headerBitmap: Bitmap? = null
    var footerBitmap: Bitmap? = null
    /**
     * Handler messages go to SearchActionListener with code 21; printTicket sends message 2 on it
     * when no socket is available.
     */
    val handler = Handler(SearchActionListener(this, 21))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whole_record_details)
        setStatusBarColor(this, R.color.colorHead)
        // The bill arrives as a Serializable under "data". A missing extra leaves it null, which
        // refreshViews tolerates but loadRecordDetails does not.
        inStoreEntity = intent.getSerializableExtra("data") as InStoreEntity?

        findViewById<TextView>(R.id.head_title).text = "批发单详情"
        // Each control is told apart only by its listener class and integer code, so code 1 on
        // RecordDetailsClickListener and code 1 on RecordDetailsMenuClickListener are separate
        // entries.
        findViewById<View>(R.id.head_back).setOnClickListener(RecordDetailsClickListener(this, 0))
        findViewById<View>(R.id.head_more).setOnClickListener(RecordDetailsMenuClickListener(this, 1))
        findViewById<View>(R.id.wrd_print).setOnClickListener(RecordDetailsClickListener(this, 1))
        findViewById<View>(R.id.wrd_edit).setOnClickListener(RecordDetailsClickListener(this, 2))
        findViewById<View>(R.id.wrd_invalid).setOnClickListener(RecordDetailsMenuClickListener(this, 2))
        findViewById<View>(R.id.itemNetWrong_retry).setOnClickListener(RecordDetailsMenuClickListener(this, 0))

        val listener = RecordDetailsActionListener(this)
        adapter = GoodsAdapter(this, listener)
        findViewById<RecyclerView>(R.id.wrd_rv).apply {
            layoutManager = LinearLayoutManager(this@ActivityWholeRecordDetails, RecyclerView.VERTICAL, false)
            adapter = this@ActivityWholeRecordDetails.adapter
        }
        // The header is filled from the intent's entity first, so the page shows data while
        // loadRecordDetails fetches the goods lines.
        refreshViews()
        loadRecordDetails()
    }

    /** 单头与按钮随单据状态刷新：1 挂单（删除、取单），2/3 已出库（作废、编辑），4 已作废。 */
    fun refreshViews() {
        // Leaves every view untouched when no bill was passed in.
        val e = inStoreEntity ?: return
        findViewById<TextView>(R.id.wrd_bill).text = e.wholeno ?: ""
        // Customer and shop names are joined with a space, dropping whichever is null; for
        // example, cusname "A" with shopname null gives "A".
        findViewById<TextView>(R.id.wrd_customer).text = listOfNotNull(e.cusname, e.shopname).joinToString(" ")
        findViewById<TextView>(R.id.wrd_money).text = e.money ?: "0.00"
        findViewById<TextView>(R.id.wrd_time).text = e.ctime ?: ""
        findViewById<TextView>(R.id.wrd_mark).text = e.remark ?: ""
        findViewById<TextView>(R.id.wrd_status).text = when (e.bstatus) {
            1 -> "挂单"
            2, 3 -> "已出库"
            4 -> "已作废"
            else -> ""
        }
        // Only status 4 hides both action buttons. Every other status, including unknown values,
        // keeps them visible, labelled 作废/编辑 for 2 and 3 and 删除/取单 for anything else.
        val valid = e.bstatus != 4
        findViewById<TextView>(R.id.wrd_invalid).text = if (e.bstatus == 2 || e.bstatus == 3) "作废" else "删除"
        findViewById<TextView>(R.id.wrd_edit).text = if (e.bstatus == 2 || e.bstatus == 3) "编辑" else "取单"
        findViewById<View>(R.id.wrd_invalid).visibility = if (valid) View.VISIBLE else View.GONE
        findViewById<View>(R.id.wrd_edit).visibility = if (valid) View.VISIBLE else View.GONE
    }

    fun loadRecordDetails() {
        // The network-error panel is hidden before each attempt so a retry starts clean; onError
        // shows it again.
        findViewById<View>(R.id.itemNetWrong_view).visibility = View.GONE
        showLoadingDialog()
        val params = RequestParams(AppState.wholeDetailUrl)
        params.addBodyParameter("company", AppState.currentUser!!.company.toString())
        params.addBodyParameter("wid", inStoreEntity!!.id.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // A false success flag hands the server message to handleLoginError and leaves the
                // goods list as it was.
                if (!result!!.getBoolean("success")) {
                    handleLoginError(result.getString("msg"))
                    return
                }
                val data = result.getJSONObject("data")
                // the bill's people, shop and price mode as the rebuild (ActivityWholeSaleReBuild) reads them from inStoreEntity
                data.optJSONObject("info")?.let { info ->
                    val e = inStoreEntity!!
                    // optString and optInt return "" or 0 for missing keys instead of throwing, so
                    // an absent field overwrites the entity's value with that default.
                    e.credithis = info.optString("credithis")
                    e.contactat = info.optString("contactat")
                    e.shopname = info.optString("shopname")
                    e.consignor = info.optString("consignor")
                    e.consignorName = info.optString("consignorName")
                    e.guide = info.optString("guide")
                    e.guideName = info.optString("guideName")
                    e.customer = info.optInt("customer")
                    e.referprice = info.optInt("referprice")
                }
                val detail = data.optJSONArray("detail")
                val list = ArrayList<GoodsEntity>()
                // Each detail row is turned back into a string and parsed by Gson into a
                // GoodsEntity; a missing detail array yields an empty list.
                if (detail != null) for (i in 0 until detail.length()) {
                    list.add(AppState.gson.fromJson(detail.getJSONObject(i).toString(), GoodsEntity::class.java))
                }
                // The adapter's list is replaced, not appended, so a reload shows only the latest
                // rows.
                adapter!!.entities = list
                adapter!!.notifyDataSetChanged()
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                findViewById<View>(R.id.itemNetWrong_view).visibility = View.VISIBLE
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // This runs after both success and error, so the dialog opened at the start of
                // loadRecordDetails is closed either way.
                dismissLoadingDialog()
            }
        })
    }

    /** 先确认默认蓝牙打印机，再取小票文字预览。 */
    @SuppressLint("MissingPermission")
    fun checkPrinterAndPrint() {
        // The saved printer address must match one of the devices returned by PairedDeviceStore.
        // If no address is stored or none matches, the user is offered the print settings through
        // OpenPrintSettingListener and nothing is printed.
        val address = AppPrefs.getPrintAddress(context)
        if (address == "") {
            TipDialogs.showCustomConfirm(context, "还没设置默认打印机，是否前去设置？", "取消", OpenPrintSettingListener(this))
            return
        }
        // The paired device is matched by its address string, not by its name.
        bluetoothDevice = PairedDeviceStore.getPairedDevices().firstOrNull { it.address == address }
        if (bluetoothDevice == null) {
            TipDialogs.showCustomConfirm(context, "匹配设备出现异常，是否前往重新设置?", "取消", OpenPrintSettingListener(this))
            return
        }
        postWholeRecord()
    }

    /** 取小票文字（Base64），由 PreviewTextCallback 弹出预览。 */
    fun postWholeRecord() {
        showLoadingDialog()
        val params = RequestParams(AppState.retailPrintWholeUrl)
        // The bill is identified by its wholeno here, while loadRecordDetails and shareToWeChat
        // use its numeric id.
        params.addBodyParameter("WholeID", inStoreEntity!!.wholeno)
        params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
        // connectBluetooth sends the same default mode id, so the preview text and the template
        // come from the same template choice.
        params.addBodyParameter("TicketID", AppPrefs.getDefaultMode(context).toString())
        params.addBodyParameter("Foot", "")
        x.http().post(params, PreviewTextCallback(this))
    }

    /** 预览确认后：取默认小票模板，生成收款码图片后打印。 */
    fun connectBluetooth(code: Int, device: BluetoothDevice?) {
        // The device handed in replaces the one found by checkPrinterAndPrint before the template
        // request; RecordDetailsJsonCallback receives the JSON reply.
        bluetoothDevice = device
        showLoadingDialog()
        val params = RequestParams(AppState.retailPrintTemplateListUrl)
        params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
        params.addBodyParameter("id", AppPrefs.getDefaultMode(context).toString())
        x.http().post(params, RecordDetailsJsonCallback(this))
    }

    /**
     * Delegates to the inherited connectDevice; printTicket below is the overridden hook that
     * receives a socket and request code.
     */
    fun printToDevice(code: Int, device: BluetoothDevice?) = connectDevice(code, device)

    override fun printTicket(socket: BluetoothSocket?, requestCode: Int) {
        // With a null socket nothing is written, and message 2 goes to the handler instead.
        if (socket == null) {
            handler.sendEmptyMessage(2)
            return
        }
        val out = socket.outputStream
        // ESC @ (0x1B 0x40) is the ESC/POS initialise command and resets printer formatting before
        // any text is sent.
        out.write(byteArrayOf(0x1b, 0x40))
        out.write(pendingMessage.toByteArray(Charset.forName("GBK")))
        for (bytes in listOf(printData, middleImage, bottomImage, secondBytes, firstBytes)) {
            if (bytes != null) out.write(bytes)
        }
        // The trailing line feeds advance the paper past the last printed chunk before flushing.
        out.write("\n\n\n".toByteArray())
        out.flush()
        // printTicket may run off the main thread, so the toast is posted through runOnUiThread.
        runOnUiThread { ToastUtils.showToast(context, 1, "打印完成") }
    }

    /** scene 34 朋友圈，其他为微信好友；分享的是单据的网页。 */
    fun shareToWeChat(scene: Int) {
        // The shared API instance is reused when present; otherwise a new one is created with the
        // app id.
        val api = AppState.wxapi ?: WXAPIFactory.createWXAPI(this, AppState.wechatAppId, true)
        val page = WXWebpageObject()
        // The page URL carries the company and bill id as info=company@id; for example, company 5
        // and bill id 120 give ...?info=5@120.
        page.webpageUrl = String.format("%s?info=%d@%d", AppState.wholesaleContentUrl, AppState.currentUser!!.company, inStoreEntity!!.id)
        val msg = WXMediaMessage(page)
        msg.title = "批发单 ${inStoreEntity!!.wholeno ?: ""}"
        msg.description = "${inStoreEntity!!.cusname ?: ""} ￥${inStoreEntity!!.money ?: ""}"
        val req = SendMessageToWX.Req()
        // The current time is appended so each share request gets a distinct transaction tag.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = msg
        // Only the value 34 selects the timeline; any other value sends the share to a chat
        // session.
        req.scene = if (scene == 34) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 编辑 / 取单后回到上一页并刷新
        if (requestCode == 112 && resultCode == 1) {
            // Only request 112 with result 1 reaches this branch; any other result leaves the page
            // open.
            setResult(1)
            finish()
        }
    }
}
