/*
 * Shows one retail bill's line items and prints its receipt on a Bluetooth printer. onCreate reads
 * the bill and store from the intent, gives both to the adapter and calls loadItemDetails, which
 * posts the bill id with the token and company and passes the parsed details to the adapter.
 * printBill fetches Base64 receipt text by bill number, keeps the decoded text in printData and
 * calls connectDevice; printTicket then writes a reset command and printData to the socket.
 * onActivityResult runs when the printer settings screen closes, either printing with the saved
 * printer or offering settings again.
 */
package cn.nornefen.yunsung.activity.sale

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.MessageHandler
import app.sale.listeners.ToolbarClickListener
import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.RetailBillAdapter
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempRetailStoreBillItemDetails
import java.io.OutputStreamWriter
import kotlinx.android.synthetic.main.activity_retail_store_bill_itemdetails.*
import app.labelprint.PairedDeviceStore
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x
import unnamed.CommonUtils
import unnamed.OnClickDispatcher

/*零售单明细*/
class ActivityRetailStoreBillItemDetails : BasePrintActivity() {

	/**
	 * Its id keys the details request, and its billno keys both the title and the print request.
	 */
	private lateinit var goods: GoodsEntity // 当前单信息
	private var adapter: RetailBillAdapter? = null // 适配器
	private lateinit var store: StoreEntity // 当前店铺/仓 信息
	/**
	 * It is public, so other code can set it; in this file it is assigned only in onConfirm below,
	 * and whatever it holds is passed to connectDevice.
	 */
	var device: BluetoothDevice? = null
	/**
	 * printTicket sends message 1 here on every failure path.
	 */
	private val handler = Handler(MessageHandler(12, this))
	/**
	 * Empty until a print request succeeds.
	 */
	private var printData = ""

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_retail_store_bill_itemdetails)
		setStatusBarColor(this, R.color.colorHead)
		setLightStatusBar(this, true)
		// Both casts throw if the extra is missing or has another type, so callers must always
		// supply "data" and "st".
		goods = intent.getSerializableExtra("data") as GoodsEntity
		store = intent.getSerializableExtra("st") as StoreEntity
		sale_bill_title.text = goods.billno

		sale__bill_back.setOnClickListener(ToolbarClickListener(this, 0))
		sale_bill_print.setOnClickListener(OnClickDispatcher(28, this))

		retail_itemDetails_rv.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
		adapter = RetailBillAdapter(this)
		val s1 = adapter!!
		s1.goods = goods
		s1.store = store
		retail_itemDetails_rv.adapter = s1

		itemNetWrong_retry.setOnClickListener(ToolbarClickListener(this, 1))
		loadItemDetails()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// 512 is the code used below to open ActivityPrintSetting, so this runs after settings
		// closes, whatever resultCode is.
		if (requestCode == 512) {
			// An empty saved address means no default printer has been chosen.
			if (AppPrefs.getPrintAddress(getContext()) != "") {
				TipDialogs.showCustomConfirm(getContext(), "已检测到默认打印机，是否继续打印小票？", "取消", object : TipDialogs.TipDialogListener {
					override fun cancel() {

					}

					override fun onConfirm() {
						// the printer just chosen (device is only set by the print button's own lookup)
						device = PairedDeviceStore.getPairedDevices().find { it.address == AppPrefs.getPrintAddress(getContext()) }
						printBill()
					}

				})
			} else {
				TipDialogs.showCustomConfirm(getContext(), "还没设置默认打印机,是否前往设置？", "取消", object : TipDialogs.TipDialogListener {
					override fun cancel() {
						// Declining to set up a printer leaves this screen altogether.
						onBackPressed()
					}

					override fun onConfirm() {
						// Opening settings with 512 again brings control back into this method
						// when it closes.
						startActivityForResult(Intent(getContext(), ActivityPrintSetting::class.java), 512)
					}

				})
			}
		}
	}

	// 获取零售单明细
	fun loadItemDetails() {
		showLoadingDialog()
		// onError makes the error view visible again, so a retry starts with it hidden.
		itemNetWrong_view.visibility = View.GONE
		val params = RequestParams(AppState.retailsBinfoUrl)
		val s1 = goods
		params.addBodyParameter("id", s1.id.toString())
		CommonUtils.addTokenParameter(AppState.currentUser, params, "tkn") // 将用户 token 添加到请求参数中
		// currentUser!! throws if no user is signed in.
		params.addBodyParameter("com", AppState.currentUser!!.company.toString())
		x.http().post(params, object : Callback.CommonCallback<JSONObject> {
			override fun onCancelled(p0: Callback.CancelledException?) {

			}

			override fun onError(p0: Throwable?, p1: Boolean) {
				itemNetWrong_view.visibility = View.VISIBLE
			}

			override fun onSuccess(result: JSONObject) {
				// When success is false, the server's msg is shown and the adapter keeps its old
				// data.
				if (result.getBoolean("success")) {
					val s5 = result.getString("data")
					// Only the exact "num" key in the raw JSON text is renamed to "nums" before it
					// is parsed into TempRetailStoreBillItemDetails.
					val avg = s5.replace(Regex("\"num\"(?=\\s*:)"), "\"nums\"") // 将 num 替换为 nums
					// Gson returns null when data is the JSON literal null, and that null is
					// handed to the adapter as it is.
					val bill = AppState.gson.fromJson(avg, TempRetailStoreBillItemDetails::class.java) as TempRetailStoreBillItemDetails?
					val s2 = adapter!!
					s2.bill = bill
					val s3 = adapter!!
					s3.goods = goods
					// All rows are redrawn, since both bill and goods are replaced.
					val s4 = adapter!!; s4.notifyDataSetChanged()
				} else {
					showToast(result.getString("msg"), false)
				}
			}

			override fun onFinished() {
				hideLoadingDialog()
			}

		})
	}

	// 获取并打印小票
	fun printBill() {
		showLoadingDialog()
		val params = RequestParams(AppState.printBillUrl)
		val s1 = goods
		// Unlike loadItemDetails, this request is keyed by billno, not by id.
		params.addBodyParameter("id", s1.billno)
		params.addBodyParameter("t", "1")
		x.http().post(params, object : Callback.CommonCallback<String> {
			override fun onSuccess(result: String?) {
				/*打印前准备操作*/
				val base64Encode = result!!.toByteArray()
				val base64Decode = Base64.decode(base64Encode, Base64.DEFAULT)
				// Kotlin's String(ByteArray) decodes as UTF-8; printTicket encodes it again as
				// GBK.
				printData = String(base64Decode)

				// printData must be set before connecting, since printTicket reads it once the
				// socket is ready.
				connectDevice(AppPrefs.requestCode, device)
			}

			override fun onFinished() {
				hideLoadingDialog()
			}

			override fun onCancelled(p0: Callback.CancelledException?) {

			}

			override fun onError(p0: Throwable?, p1: Boolean) {
				// No connection is tried, so printData keeps any earlier receipt.
				showToast("获取打印数据失败", false)
			}

		})
	}

	override fun printTicket(socket: BluetoothSocket?, requestCode: Int) {
		// Connections made with other request codes are ignored, so this receipt is not sent to
		// them.
		if (requestCode == AppPrefs.requestCode) {
			try {
				if (socket != null) {
					if (socket.outputStream != null) {
						val os = socket.outputStream
						val osw = OutputStreamWriter(os, "GBK")
						// ESC @ 初始化打印机
						osw.write(27)
						osw.write(64)
						// The reset bytes are flushed on their own, so they reach the printer
						// before the receipt text.
						osw.flush()

						osw.write(printData)
						osw.flush()
					} else {
						// A missing stream, a null socket and any thrown exception all end in the
						// same message 1.
						handler.sendEmptyMessage(1)
					}
				} else {
					handler.sendEmptyMessage(1)
				}
			} catch (e: Exception) {
				e.printStackTrace()
				handler.sendEmptyMessage(1)
			}
		}
	}
}
