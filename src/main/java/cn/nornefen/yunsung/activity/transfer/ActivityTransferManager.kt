/*
 * Lists transfer records for the signed-in user, filters them by date range, store, out-store,
 * in-store, goods group and search key, and prints a chosen record. Filter state lives in fields,
 * and each change resets counter to FIRST_PAGE and calls loadInStoreList, which posts every filter
 * and then replaces or extends adapter.list and, on the first page, fills the three totals.
 * Printing starts from the adapter's onSwitchClick: print type 1 fetches the bill in printTransfer
 * and hands a paired Bluetooth device to connectDevice, with printTicket writing the text, while
 * type 2 starts a TransferSubmitRunnable worker. When no printer is set up, the user is sent to
 * ActivityPrintSetting with request code 512, and onActivityResult resumes printing from
 * selectedIndex or pendingBillId. PrinterSetupListener and PrinterResetListener are the confirm
 * actions of those setup prompts.
 */
package cn.nornefen.yunsung.activity.transfer

import android.app.ActionBar
import android.app.DatePickerDialog
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callback.SearchActionListener as MessageDispatcher
import app.labelprint.PairedDeviceStore
import app.listener.TransferClickHandler
import app.listener.TransferNavClickListener
import app.listener.TransferStatusRunnable
import app.listener.TransferSubmitRunnable
import app.request.GoodsUtils
import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.InStoreAdapter5
import cn.nornefen.yunsung.activity.base.DatePickerHandler
import cn.nornefen.yunsung.activity.base.SearchActionListener
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting
import cn.nornefen.yunsung.activity.bluetooth.BasePrintActivity
import cn.nornefen.yunsung.entity.GoodsGroup
import cn.nornefen.yunsung.entity.StoreEntity
import cn.nornefen.yunsung.entity.TempInStore
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.yunsung.views.DragFloatActionButton

import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener

import unnamed.CommonUtils

import java.io.OutputStreamWriter
import java.io.Serializable
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * printTicket overrides a BasePrintActivity member and writes to the socket it receives, while
 * printTransfer opens the connection through the inherited connectDevice; counter, flagL and
 * retryLimit used by loadInStoreList also come from the base class.
 */
class ActivityTransferManager : BasePrintActivity() {

    /**
     * In-store and out-store filters, replaced by the results of request codes 435 and 434. An id
     * of -1 sends an empty "in" or "ot" parameter. initData assigns both before the first load, so
     * reading them earlier throws for an uninitialized lateinit.
     */
    lateinit var inStore: StoreEntity
    lateinit var outStore: StoreEntity

    /**
     * Dates sent as "ds" and "de". Both hold %tF text (year-month-day), set together by initData
     * and selectDateRange.
     */
    lateinit var startDate: String
    lateinit var endDate: String
    /**
     * Goods group filter sent as "cgid", empty when its id is -1. For non-company users initData
     * fixes it to the store setting's group and disables its picker.
     */
    lateinit var goodsGroup: GoodsGroup
    lateinit var adapter: InStoreAdapter5
    /**
     * Store filter sent as "st". A null value or an id of -1 sends an empty string. Request code
     * 88 replaces it.
     */
    var storeFilter: StoreEntity? = null
    var pickerDialog: Dialog? = null
    // The three totals of the sum dialog (TransferClickHandler 1).
    var titleView: TextView? = null
    var tipView: TextView? = null
    var summaryView: TextView? = null

    /**
     * Decoded print text for the Bluetooth path: printTransfer fills it before connecting, and
     * printTicket writes it to the socket.
     */
    var printContent = ""
    /**
     * Adapter position kept for the Bluetooth print that resumes after print settings. It starts
     * at -1 and is set by onSwitchClick or PrinterSetupListener before request 512 is launched.
     */
    var selectedIndex = -1
    /**
     * Messages posted here are handled by MessageDispatcher, the alias of
     * app.callback.SearchActionListener. printTicket posts what 1 when writing to the printer
     * fails.
     */
    val uiHandler = Handler(MessageDispatcher(this, 17))
    /**
     * Id of the bill chosen for PC-host printing. It is set in onSwitchClick either before the
     * worker starts or before print settings open, so the 512 branch can start the worker without
     * a position.
     */
    var pendingBillId: Int? = null
    /**
     * The PC-host print worker. Each new start interrupts the previous thread first, but it does
     * not wait for that thread to end.
     */
    var printThread: Thread? = null
    /**
     * Custom-range dialog, built on first use in selectDateRange and then reused. startDateView
     * and endDateView are its two date fields.
     */
    var dateDialog: Dialog? = null
    var startDateView: TextView? = null
    var endDateView: TextView? = null
    /**
     * Text that seeds the custom-range dialog fields and showDatePicker. The preset ranges keep it
     * equal to startDate and endDate.
     */
    lateinit var startDateText: String
    lateinit var endDateText: String
    /**
     * Slide animations for the filter panel, loaded once by toggleHeadPanel.
     */
    var slideInAnim: Animation? = null
    var slideOutAnim: Animation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instore_manager)
        setStatusBarDarkIcon(this@ActivityTransferManager, true)
        setStatusBarColor(this@ActivityTransferManager, R.color.colorHead)

        // Each clickable view gets a TransferClickHandler or TransferNavClickListener built with
        // this activity and an index. The two classes are separate, so the same index in each need
        // not mean the same action.
        findViewById<AppCompatImageView>(R.id.inStore_back).setOnClickListener(TransferClickHandler(this, 0))
        findViewById<AppCompatImageView>(R.id.inStore_more).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.inStore_more).tag = false
        findViewById<AppCompatImageView>(R.id.inStore_more).setOnClickListener(
            TransferNavClickListener(this, 4)
        )
        findViewById<View>(R.id.im_h_bg).setOnClickListener(TransferClickHandler(this, 5))

        findViewById<LinearLayout>(R.id.inStore_head3View).visibility = View.GONE
        findViewById<DinTextView>(R.id.colorManager_title).text = context.getString(R.string.transferManager)
        findViewById<EditText>(R.id.item_search_et).hint = "搜索(货号/条码/单号)"

        findViewById<AppCompatImageView>(R.id.inStore_add).setOnClickListener(
            TransferNavClickListener(this, 5)
        )

        findViewById<TextView>(R.id.inStore_sp).visibility = View.VISIBLE
        findViewById<TextView>(R.id.inStore_tip1).text = context.getString(R.string.allTransferNum)
        // Totals labels depend on the user's comType: values 1 and 2 each have their own wording,
        // and any other value leaves both labels blank.
        findViewById<TextView>(R.id.inStore_t0).text = when (AppState.currentUser!!.comType) {
            1 -> "总铭牌价"
            2 -> "总批发价"
            else -> ""
        }
        findViewById<TextView>(R.id.inStore_t6).text = when (AppState.currentUser!!.comType) {
            1 -> "总进货价"
            2 -> "总成本价"
            else -> ""
        }

        findViewById<AppCompatImageView>(R.id.item_search_scan).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.item_search_scan).setOnClickListener(
            TransferClickHandler(this, 6)
        )
        findViewById<TextView>(R.id.item_search_sure).isEnabled = true
        findViewById<TextView>(R.id.item_search_sure).setOnClickListener(
            TransferNavClickListener(this, 6)
        )
        // This SearchActionListener is the one from the activity's base package. The one imported
        // from app.callback is aliased to MessageDispatcher to avoid the name clash.
        findViewById<EditText>(R.id.item_search_et).setOnEditorActionListener(
            SearchActionListener(17, this)
        )

        findViewById<TextView>(R.id.im_h_gp).setOnClickListener(TransferNavClickListener(this, 7))
        findViewById<TextView>(R.id.im_h_oSt).setOnClickListener(TransferClickHandler(this, 7))
        findViewById<TextView>(R.id.im_h_iSt).setOnClickListener(TransferNavClickListener(this, 8))
        findViewById<TextView>(R.id.im_h_st).setOnClickListener(TransferNavClickListener(this, 0))

        findViewById<LinearLayout>(R.id.inStore_head2View).setOnClickListener(TransferClickHandler(this, 1))
        findViewById<TextView>(R.id.inStore_t1).setOnClickListener(TransferNavClickListener(this, 1))
        findViewById<TextView>(R.id.inStore_t2).setOnClickListener(TransferClickHandler(this, 2))
        findViewById<TextView>(R.id.inStore_t3).setOnClickListener(TransferNavClickListener(this, 2))
        findViewById<TextView>(R.id.inStore_t4).setOnClickListener(TransferClickHandler(this, 3))
        findViewById<TextView>(R.id.inStore_t5).setOnClickListener(TransferNavClickListener(this, 3))

        // Despite its name, onPrintClick opens ActivityTransferAdd with the tapped record under
        // "data" using request 888. onActivityResult reloads from the first page only when that
        // screen returns result code 1.
        adapter = InStoreAdapter5(context, object : InStoreAdapter5.InStoreClickListener {
            override fun onPrintClick(position: Int) {
                val selected = adapter.list[position]
                val intent = Intent(context, ActivityTransferAdd::class.java)
                intent.putExtra("data", selected as Serializable)
                startActivityForResult(intent, 888)
            }

            // onSwitchClick is the print action: after a confirm it branches on the account's
            // print type, 1 for a paired Bluetooth device and 2 for a bound PC host. Any other
            // type does nothing.
            override fun onSwitchClick(position: Int) {
                val selected = adapter.list[position]
                val message = "是否打印${selected.billno}调拨单？"
                TipDialogs.showCustomConfirm(
                    context,
                    message,
                    "取消",
                    object : TipDialogs.TipDialogListener {
                        override fun onConfirm() {
                            when (AppPrefs.getPrintType(context, AppState.currentUser!!.account!!)) {
                                1 -> {
                                    val savedAddress = AppPrefs.getPrintAddress(context)
                                    // An empty saved address counts as no printer configured, and
                                    // the paired-device search is skipped.
                                    val needsReset = savedAddress == ""
                                    var matchedDevice: BluetoothDevice? = null
                                    if (!needsReset) {
                                        // Takes the first paired device whose address equals the
                                        // saved one. If none matches, matchedDevice stays null.
                                        for (device in PairedDeviceStore.getPairedDevices()) {
                                            if (device.address == savedAddress) {
                                                matchedDevice = device
                                                break
                                            }
                                        }
                                    }
                                    val dialogMessage: String
                                    val confirmAction: TipDialogs.TipDialogListener
                                    // Three outcomes: no saved address offers setup through
                                    // PrinterSetupListener; a matching paired device prints at
                                    // once and returns, skipping the dialog; a saved address with
                                    // no paired match offers a reset.
                                    if (needsReset) {
                                        dialogMessage = "还没设置打印机,是否设置？"
                                        confirmAction = PrinterSetupListener(this@ActivityTransferManager, position)
                                    } else if (matchedDevice != null) {
                                        printTransfer(position, matchedDevice)
                                        return
                                    } else {
                                        dialogMessage = "匹配设备出现异常，是否前往重新设置?"
                                        // Stored now because PrinterResetListener takes no
                                        // position, unlike PrinterSetupListener, which stores it
                                        // only when confirmed.
                                        selectedIndex = position
                                        confirmAction = PrinterResetListener(this@ActivityTransferManager)
                                    }
                                    TipDialogs.showCustomConfirm(
                                        context,
                                        dialogMessage,
                                        "取消",
                                        confirmAction
                                    )
                                }

                                2 -> {
                                    // The string "-1" from getIpAndPort means no PC host is bound,
                                    // and binding is offered instead of printing.
                                    if (AppPrefs.getIpAndPort(context, AppState.currentUser!!.account!!) == "-1") {
                                        TipDialogs.showConfirmCancel(
                                            context,
                                            "未绑定pc主机,是否前往绑定",
                                            object : TipDialogs.TipDialogListener {
                                                override fun onConfirm() {
                                                    // The id is stored before settings open, so the 512
                                                    // branch can start the worker for this bill once a
                                                    // host is bound.
                                                    pendingBillId = selected.id
                                                    val intent = Intent(
                                                        context,
                                                        ActivityPrintSetting::class.java
                                                    )
                                                    startActivityForResult(intent, 512)
                                                }

                                                override fun cancel() {}
                                            }
                                        )
                                    } else {
                                        // This is set before the worker starts. The 512 branch of
                                        // onActivityResult starts the same runnable without
                                        // setting it, so that path reuses the id stored earlier.
                                        pendingBillId = selected.id
                                        // Interrupting the previous worker before replacing the
                                        // reference keeps printThread pointing at the latest job.
                                        printThread?.interrupt()
                                        printThread = Thread(TransferSubmitRunnable(this@ActivityTransferManager, 0))
                                        printThread?.start()
                                    }
                                }

                                else -> {}
                            }
                        }
                        override fun cancel() {}
                    }
                )
            }
        }).also { it.mode = 1 }
        // Two columns when the screen is wider than tall, otherwise one. onConfigurationChanged
        // applies the same rule on rotation.
        val columns = if (displayMetrics.widthPixels > displayMetrics.heightPixels) 2 else 1
        findViewById<RecyclerView>(R.id.inStore_rv).layoutManager =
            GridLayoutManager(context, columns)
        findViewById<RecyclerView>(R.id.inStore_rv).adapter = adapter

        findViewById<PullToRefreshLayout>(R.id.inStore_pl).setRefreshListener(object : BaseRefreshListener {
            override fun refresh() {
                // A pull-to-refresh always restarts at FIRST_PAGE and replaces the list. The
                // refresh flag makes onFinished close the pull indicator instead of the loading
                // dialog.
                counter = FIRST_PAGE
                loadInStoreList(refresh = true, append = false)
            }

            override fun loadMore() {
                // counter moves forward before the request. If it fails, loadInStoreList steps it
                // back, so with counter at 2 a failed load-more leaves it at 2 and the next
                // attempt asks for page 3 again.
                counter++
                loadInStoreList(refresh = false, append = true)
            }
        })

        findViewById<TextView>(R.id.itemNetWrong_retry).setOnClickListener(
            TransferClickHandler(this, 4)
        )
        findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noInStore)
        setupFloatButton()

        initData()
        setSoftKeyBoardListener(object : ActivityBase3.SoftKeyBoardListener {
            // The floating menu button hides while the keyboard is up. On hide it comes back only
            // if the float-button preference is on.
            override fun onKeyboardShow() {
                findViewById<DragFloatActionButton>(R.id.home_menu_dr).visibility = View.GONE
            }

            override fun onKeyboardHide() {
                if (!AppPrefs.isFloatButtonShown(context)) {
                    return
                }
                // The Timer waits 400 ms off the UI thread, then posts TransferSubmitRunnable 3
                // back to the UI thread and cancels itself, so its thread does not linger.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        runOnUiThread(TransferSubmitRunnable(this@ActivityTransferManager, 3))
                        timer.cancel()
                    }
                }, 400L)
            }
        })
    }

    fun initData() {
        // toggleHeadPanel casts this tag to Boolean, so it must hold false before the first
        // toggle.
        findViewById<RelativeLayout>(R.id.im_h_view).tag = false
        // If containsSplit rejects "522", the screen shows a toast and closes before any field is
        // assigned. Without "579" the add button is hidden.
        if (!CommonUtils.containsSplit(AppState.currentUser, "522")) {
            ToastUtils.showResultToast(context, 10, 0, "没有权限")
            onBackPressed()
            return
        }
        findViewById<AppCompatImageView>(R.id.inStore_add).visibility =
            if (CommonUtils.containsSplit(AppState.currentUser, "579")) View.VISIBLE else View.GONE
        inStore = StoreEntity()
        outStore = StoreEntity()
        goodsGroup = GoodsGroup()
        storeFilter = StoreEntity()
        // Non-company users get a fixed goods group and their own store, and both pickers are
        // disabled. Company users keep new, empty entities and can pick freely.
        when (AppState.currentUser!!.isCompany) {
            false -> {
                goodsGroup.gname = AppState.storeSetting!!.comgname
                goodsGroup.id = AppState.storeSetting!!.comgroup
                findViewById<TextView>(R.id.im_h_gp).isEnabled = false
                AdapterUtils.setStoreId(AppState.currentUser, storeFilter!!)
                AdapterUtils.setStoreNameFromUser(AppState.currentUser, storeFilter!!)
                findViewById<TextView>(R.id.im_h_st).isEnabled = false
            }
            else -> {
                findViewById<TextView>(R.id.im_h_gp).isEnabled = true
                findViewById<TextView>(R.id.im_h_st).isEnabled = true
            }
        }
        // Out and in labels are filled from the new, empty store entities, so they show the prefix
        // with whatever stname a new StoreEntity holds.
        CommonUtils.formatToTextView(
            arrayOf<Any?>(outStore.stname), 1, "出:%s",
            "format(format, *args)", findViewById<TextView>(R.id.inStore_store)
        )
        CommonUtils.formatToTextView(
            arrayOf<Any?>(inStore.stname), 1, "入:%s",
            "format(format, *args)", findViewById<TextView>(R.id.inStore_sp)
        )
        AdapterUtils.setStoreName(storeFilter, findViewById<TextView>(R.id.im_h_st))
        AdapterUtils.setGroupName(goodsGroup, findViewById<TextView>(R.id.im_h_gp))
        // The default range runs from the fixed start string to today, the same as range 0 in
        // selectDateRange, which is why inStore_t1 is marked selected below.
        endDate = CommonUtils.formatArgs(arrayOf<Any?>(Date()), 1, "%tF", "format(format, *args)")
        startDate = "2018-01-01"
        endDateText = endDate
        startDateText = "2018-01-01"
        findViewById<TextView>(R.id.inStore_t1).isSelected = true
        // Without "580" the list and its header are hidden and the empty view shows a
        // no-permission message; no request is sent.
        if (!CommonUtils.containsSplit(AppState.currentUser, "580")) {
            findViewById<RecyclerView>(R.id.inStore_rv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.inStore_headView).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noPermission)
            return
        }
        findViewById<RecyclerView>(R.id.inStore_rv).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.inStore_headView).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.item_emp_view).visibility = View.GONE
        findViewById<TextView>(R.id.item_emp_tv).text = context.getString(R.string.noData)
        // Filters are reset before this point, so the first load always asks for FIRST_PAGE and
        // shows the loading dialog if flagL is set.
        counter = FIRST_PAGE
        loadInStoreList(refresh = false, append = false)
    }

    fun selectDateRange(range: Int) {
        if (range <= 3) {
            findViewById<TextView>(R.id.inStore_t1).isSelected = range == 0
            findViewById<TextView>(R.id.inStore_t2).isSelected = range == 1
            findViewById<TextView>(R.id.inStore_t3).isSelected = range == 2
            findViewById<TextView>(R.id.inStore_t4).isSelected = range == 3
            findViewById<TextView>(R.id.inStore_t5).isSelected = range == 4
        }

        val newEnd: String
        // Presets: 0 is the fixed start through today, and 1, 2 and 3 subtract 6, 14 and 29 days
        // from today. Range 1, for example, spans seven calendar days including today. Any other
        // value opens the custom-range dialog.
        when (range) {
            0 -> {
                newEnd = CommonUtils.formatArgs(arrayOf<Any?>(Date()), 1, "%tF", "format(format, *args)")
                endDate = newEnd
                startDate = "2018-01-01"
                endDateText = newEnd
                startDateText = "2018-01-01"
            }
            1 -> {
                endDate = CommonUtils.formatArgs(arrayOf<Any?>(Date()), 1, "%tF", "format(format, *args)")
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, -6)
                // Arrays.copyOf of a one-element array yields the same single Date, spread as the
                // only %tF argument.
                val newStart = String.format("%tF", *Arrays.copyOf(arrayOf<Any?>(cal.time), 1))
                startDate = newStart
                endDateText = endDate
                startDateText = newStart
            }
            2 -> {
                endDate = CommonUtils.formatArgs(arrayOf<Any?>(Date()), 1, "%tF", "format(format, *args)")
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, -14)
                val newStart = String.format("%tF", *Arrays.copyOf(arrayOf<Any?>(cal.time), 1))
                startDate = newStart
                endDateText = endDate
                startDateText = newStart
            }
            3 -> {
                endDate = CommonUtils.formatArgs(arrayOf<Any?>(Date()), 1, "%tF", "format(format, *args)")
                val cal = Calendar.getInstance()
                cal.add(Calendar.DATE, -29)
                val newStart = String.format("%tF", *Arrays.copyOf(arrayOf<Any?>(cal.time), 1))
                startDate = newStart
                endDateText = endDate
                startDateText = newStart
            }
            else -> {
                // The dialog and its click handlers are created once. The cancel and confirm
                // buttons and both date fields are bound to index 9 and 10 handlers.
                if (dateDialog == null) {
                    dateDialog = Dialog(context, R.style.dialog)
                    val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_time, null)
                    dialogView.layoutParams = ActionBar.LayoutParams(displayMetrics.widthPixels * 2 / 3, 300)
                    startDateView = CommonUtils.findViewInDialog(
                        dateDialog,
                        dialogView,
                        R.id.dialog_time_ds
                    ) as TextView
                    endDateView = dialogView.findViewById(R.id.dialog_time_de)
                    dialogView.findViewById<View>(R.id.dialog_time_cancel).setOnClickListener(
                        TransferNavClickListener(this, 9)
                    )
                    dialogView.findViewById<View>(R.id.dialog_time_sure).setOnClickListener(
                        TransferClickHandler(this, 9)
                    )
                    startDateView!!.setOnClickListener(TransferNavClickListener(this, 10))
                    endDateView!!.setOnClickListener(TransferClickHandler(this, 10))
                    dateDialog!!.setCanceledOnTouchOutside(false)
                }
                // Field texts are refreshed on every show, so the dialog reflects the current
                // range even after it was dismissed earlier.
                startDateView!!.text = startDateText
                endDateView!!.text = endDateText
                dateDialog!!.show()
                // Window size is set after show(): width is four fifths of the screen width and
                // height equals the screen width.
                val params = AdapterUtils.getLayoutParams(dateDialog)
                params.height = displayMetrics.widthPixels
                params.width = displayMetrics.widthPixels * 4 / 5
                AdapterUtils.setWindowParams(dateDialog, params)
            }
        }

        // Paging resets and the list reloads after the range changes.
        counter = FIRST_PAGE
        loadInStoreList(refresh = false, append = false)
    }

    fun loadInStoreList(refresh: Boolean, append: Boolean) {
        // The blocking loading dialog is shown only for plain loads while flagL is set. Refresh
        // and load-more use the pull layout's own indicators.
        if (!refresh && !append && flagL) {
            showLoadingDialog()
        }
        // While flagL is set, a load hides the full-screen network error view that onError may
        // have shown.
        if (flagL) {
            findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.GONE
        }
        val request = RequestParams(AppState.allocateRecordsUrl)
        CommonUtils.addTokenParameter(AppState.currentUser, request, "tkn")
        GoodsUtils.addCompanyParam(AppState.currentUser, request, "com")
        CommonUtils.addTextParameter(findViewById<EditText>(R.id.item_search_et), request, "key")
        // Store filter as text through CommonUtils.formatArgs with %d, or empty when no store is
        // chosen.
        request.addBodyParameter(
            "st",
            if (storeFilter != null && storeFilter!!.id != -1) {
                CommonUtils.formatArgs(arrayOf<Any?>(storeFilter!!.id), 1, "%d", "format(format, *args)")
            } else ""
        )
        request.addBodyParameter("ds", startDate)
        request.addBodyParameter("de", endDate)
        // Page number and page size come from the base class fields counter and retryLimit.
        request.addBodyParameter("p", "$counter")
        request.addBodyParameter("r", "$retryLimit")
        request.addBodyParameter(
            "ot",
            if (outStore.id == -1) "" else AdapterUtils.getStoreIdString(outStore)
        )
        request.addBodyParameter(
            "in",
            if (inStore.id == -1) "" else AdapterUtils.getStoreIdString(inStore)
        )
        request.addBodyParameter(
            "cgid",
            if (goodsGroup.id == -1) "" else AdapterUtils.getGroupIdString(goodsGroup)
        )

        x.http().post(request, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // A response whose "success" is false undoes the load-more page step and passes
                // "msg" to handleLoginError, leaving the list untouched.
                if (!result.getBoolean("success")) {
                    if (append) counter--
                    handleLoginError(result.getString("msg"))
                    return
                }
                // flagL is cleared on the first successful response. From then on, errors show a
                // toast instead of the full error view.
                if (flagL) {
                    flagL = false
                }
                // "data" is parsed twice: once by gson into TempInStore for the records, and again
                // below as JSON for its "stat" totals. The records list must be non-null, since
                // both branches unwrap it with !!.
                val listEntity = AppState.gson.fromJson(result.getString("data"), TempInStore::class.java)
                        as TempInStore
                val records = listEntity.list

                // Page FIRST_PAGE replaces the list and fills the totals. Later pages only append,
                // so the totals always come from the first page of the current filters.
                if (counter == FIRST_PAGE) {
                    adapter.list = records!!
                    val stat = result.getJSONObject("data").getJSONObject("stat")
                    // The price total reads "pa" when the user has the "PriceA" section price,
                    // otherwise "pb".
                    findViewById<DinTextView>(R.id.inStore_price)
                        .text = stat.getString(
                            if (CommonUtils.hasSectionPrice(AppState.currentUser, "PriceA")) "pa" else "pb"
                        )
                    // The cost total is shown only when the user's cost value is 1. Any other
                    // value shows "0.00".
                    findViewById<DinTextView>(R.id.inStore_cost)
                        .text = when (AppState.currentUser!!.cost) {
                            1 -> stat.getString("cost")
                            else -> "0.00"
                        }
                    findViewById<DinTextView>(R.id.inStore_num).text = stat.getString("num")
                } else {
                    adapter.list.addAll(records!!)
                }

                adapter.notifyDataSetChanged()
                // The empty view follows the adapter's item count after every successful load,
                // including appends.
                findViewById<RelativeLayout>(R.id.item_emp_view).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }

            override fun onError(throwable: Throwable, isOnCallback: Boolean) {
                // On a network error the page step is undone for load-more. The full error view
                // appears only while flagL is still set.
                if (append) counter--
                if (flagL) {
                    findViewById<RelativeLayout>(R.id.itemNetWrong_view).visibility = View.VISIBLE
                } else {
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
                }
            }

            override fun onCancelled(cancelledException: Callback.CancelledException) {}

            // Exactly one indicator is closed, picked by the same flags the caller passed:
            // refresh, then append, then the loading dialog.
            override fun onFinished() {
                when {
                    refresh -> findViewById<PullToRefreshLayout>(R.id.inStore_pl)
                        .finishRefresh()
                    append -> findViewById<PullToRefreshLayout>(R.id.inStore_pl).finishLoadMore()
                    else -> dismissLoadingDialog()
                }
            }
        })
    }

    /**
     * Fetches the print text for the bill at position and connects to device. position must index
     * adapter.list, and the loading dialog stays up until the request finishes.
     */
    fun printTransfer(position: Int, device: BluetoothDevice) {
        val billId = adapter.list[position].id
        showLoadingDialog()
        val request = RequestParams(AppState.allocatePrintUrl)
        request.addBodyParameter("id", billId.toString())
        request.addBodyParameter("t", "0")
        x.http().post(request, object : Callback.CommonCallback<String> {
            override fun onSuccess(content: String) {
                // The response body is Base64 text. Flag 0 is Base64.DEFAULT. The decoded UTF-8
                // string is kept in printContent until printTicket writes it.
                printContent = String(Base64.decode(content.toByteArray(charset = Charsets.UTF_8), 0), charset = Charsets.UTF_8)
                // The connection starts only after printContent holds this bill's text, so
                // printTicket writes the content of this request.
                connectDevice(AppPrefs.requestCode, device)
            }

            // A failed print request shows a network error toast, and onFinished closes the
            // loading dialog.
            override fun onError(throwable: Throwable, isOnCallback: Boolean) {
                ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }
            override fun onCancelled(cancelledException: Callback.CancelledException) {}
            override fun onFinished() { dismissLoadingDialog() }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            98 -> {
                // A scan result only fills the search box and returns, so no reload happens until
                // the user searches.
                val scanResult = data?.getStringExtra("SCAN_RESULT") ?: return
                findViewById<EditText>(R.id.item_search_et).setText(scanResult)
                return
            }
            // Request codes 88, 222, 434 and 435 each replace one filter from the returned "data"
            // and then fall through to the first-page reload at the end. A missing extra returns
            // without a reload.
            88 -> {
                val selected = data?.getSerializableExtra("data") ?: return
                storeFilter = selected as StoreEntity
                findViewById<TextView>(R.id.im_h_st).text = storeFilter!!.stname
            }
            222 -> {
                val selected = data?.getSerializableExtra("data") ?: return
                goodsGroup = selected as GoodsGroup
                findViewById<TextView>(R.id.im_h_gp).text = goodsGroup.gname
            }
            434 -> {
                val selected = data?.getSerializableExtra("data") ?: return
                outStore = selected as StoreEntity
                AdapterUtils.setStoreName(outStore, findViewById<TextView>(R.id.im_h_oSt))
            }
            435 -> {
                val selected = data?.getSerializableExtra("data") ?: return
                inStore = selected as StoreEntity
                AdapterUtils.setStoreName(inStore, findViewById<TextView>(R.id.im_h_iSt))
            }
            // Return from print settings resumes the print that was interrupted for setup. The
            // branch always returns, so the list is not reloaded.
            512 -> {
                when (AppPrefs.getPrintType(context, AppState.currentUser!!.account!!)) {
                    1 -> {
                        val savedAddress = AppPrefs.getPrintAddress(context)
                        val savedDevice = PairedDeviceStore.getPairedDevices()
                            .firstOrNull { it.address == savedAddress }
                        // When the saved printer is still not paired, confirming reopens settings
                        // with 512 again, so this branch repeats until a device is found or the
                        // user cancels.
                        if (savedDevice == null) {
                            TipDialogs.showCustomConfirm(
                                context,
                                "未检测到蓝牙打印机，是否前往重新设置?",
                                "取消",
                                object : TipDialogs.TipDialogListener {
                                    override fun onConfirm() {
                                        startActivityForResult(
                                            Intent(context, ActivityPrintSetting::class.java),
                                            512
                                        )
                                    }
                                    override fun cancel() {}
                                }
                            )
                        } else {
                            TipDialogs.showCustomConfirm(
                                context,
                                "测到蓝牙打印机，是否打印?",
                                "取消",
                                object : TipDialogs.TipDialogListener {
                                    override fun onConfirm() {
                                        // Prints the position stored in selectedIndex by
                                        // onSwitchClick or PrinterSetupListener before settings
                                        // were opened.
                                        printTransfer(selectedIndex, savedDevice)
                                    }
                                    override fun cancel() {}
                                }
                            )
                        }
                    }
                    2 -> {
                        val bound = AppPrefs.getIpAndPort(context, AppState.currentUser!!.account!!)
                        if (bound == "-1") {
                            TipDialogs.showConfirmCancel(
                                context,
                                "检测到未绑定pc主机,是否前往绑定",
                                object : TipDialogs.TipDialogListener {
                                    override fun onConfirm() {
                                        startActivityForResult(
                                            Intent(context, ActivityPrintSetting::class.java),
                                            512
                                        )
                                    }
                                    override fun cancel() {}
                                }
                            )
                        } else {
                            // With a host now bound, the worker restarts and relies on the
                            // pendingBillId set in onSwitchClick.
                            printThread?.interrupt()
                            printThread = Thread(TransferSubmitRunnable(this, 0))
                            printThread?.start()
                        }
                    }
                }
                return
            }
            // Request 3344 reruns initData, which resets every filter and permission-dependent
            // view and reloads the first page.
            3344 -> {
                initData()
                return
            }
            888 -> {
                // Returning from ActivityTransferAdd reloads only for result code 1. Any other
                // result leaves the list as it is.
                if (resultCode != 1) return
            }
            else -> return
        }
        counter = FIRST_PAGE
        loadInStoreList(refresh = false, append = false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Same column rule as onCreate, using the new configuration's dp sizes. A new layout
        // manager replaces the old one.
        val columns = if (newConfig.screenWidthDp > newConfig.screenHeightDp) 2 else 1
        findViewById<RecyclerView>(R.id.inStore_rv).layoutManager =
            GridLayoutManager(context, columns)
    }

    /**
     * Slides the filter panel in or out, keeping its state as a Boolean tag on im_h_view. The
     * animations and their listeners are created on the first call.
     */
    fun toggleHeadPanel() {
        if (slideInAnim == null) {
            slideInAnim = AnimationUtils.loadAnimation(context, R.anim.anim_in_right)
            slideOutAnim = AnimationUtils.loadAnimation(context, R.anim.anim_out_right)
            slideInAnim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // When sliding in, TransferSubmitRunnable 2 is posted as the animation starts.
                    // When sliding out, TransferStatusRunnable 1 runs only after the animation
                    // ends.
                    runOnUiThread(TransferSubmitRunnable(this@ActivityTransferManager, 2))
                }
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {}
            })
            slideOutAnim!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    runOnUiThread(TransferStatusRunnable(this@ActivityTransferManager, 1))
                }
            })
        }
        val isVisible = findViewById<RelativeLayout>(R.id.im_h_view).tag as Boolean
        if (!isVisible) {
            findViewById<RelativeLayout>(R.id.im_h_view).tag = true
            findViewById<RelativeLayout>(R.id.im_h_view).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.im_h_mains).startAnimation(slideInAnim)
        } else {
            findViewById<RelativeLayout>(R.id.im_h_view).tag = false
            // Hiding does not change im_h_view's visibility here. That work is left to the
            // slide-out end listener.
            findViewById<LinearLayout>(R.id.im_h_mains).startAnimation(slideOutAnim)
        }
    }

    fun showDatePicker(type: Int) {
        val calendar = Calendar.getInstance()
        val dateString = if (type == 0) startDateText else endDateText
        // The stored text must parse with getDateFormat(). A null result throws at !!, so both
        // date texts must stay in the format this screen writes.
        calendar.setTime(getDateFormat().parse(dateString)!!)
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, as
        // DatePickerDialog expects. type 0 edits the start date, and any other value edits the end
        // date.
        DatePickerDialog(
            this, DatePickerHandler(type, 8, this),
            calendar[1], calendar[2], calendar[5]
        ).show()
    }

    override fun printTicket(socket: BluetoothSocket?, timeout: Int) {
        // Only a call whose second argument equals AppPrefs.requestCode writes anything. That is
        // the value printTransfer hands to connectDevice. Calls with any other value return
        // without writing or reporting.
        if (timeout != AppPrefs.requestCode) return
        try {
            // A null socket or output stream posts message 1 instead of writing. Any exception
            // during the write posts the same message.
            if (socket != null && socket.outputStream != null) {
                val outputStream = socket.outputStream
                // The text is encoded as GBK on the way out, not UTF-8 as it was decoded in
                // printTransfer.
                val writer = OutputStreamWriter(outputStream, "GBK")
                // ESC @ resets the printer before sending the content
                writer.write(27)
                writer.write(64)
                writer.flush()
                writer.write(printContent)
                writer.flush()
            } else {
                uiHandler.sendEmptyMessage(1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            uiHandler.sendEmptyMessage(1)
        }
    }

    companion object {
        /**
         * Page index compared with counter: only a load of page 0 replaces the list and fills the
         * totals.
         */
        const val FIRST_PAGE = 0
    }
}

/**
 * "还没设置打印机" confirm: remembers the card to print (the 512 branch of onActivityResult prints
 * selectedIndex once a printer is found) and opens the print settings.
 */
class PrinterSetupListener(private val activity: ActivityTransferManager, private val position: Int) :
    TipDialogs.TipDialogListener {
    override fun onConfirm() {
        activity.selectedIndex = position
        // Request 512 brings control back to the print branch of onActivityResult, which prints
        // selectedIndex once a device is found.
        activity.startActivityForResult(Intent(activity.context, ActivityPrintSetting::class.java), 512)
    }
    override fun cancel() {}
}

/** "匹配设备出现异常" confirm: reopens the print settings to pick the printer again. */
class PrinterResetListener(private val activity: ActivityTransferManager) : TipDialogs.TipDialogListener {
    /**
     * No position is passed because onSwitchClick sets selectedIndex before showing this prompt.
     */
    override fun onConfirm() {
        activity.startActivityForResult(Intent(activity.context, ActivityPrintSetting::class.java), 512)
    }
    override fun cancel() {}
}
