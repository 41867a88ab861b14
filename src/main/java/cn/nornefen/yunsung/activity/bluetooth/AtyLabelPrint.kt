/*
 * Shows a list of goods to print as labels, lets the user set per-item counts, price type, label
 * size and the order of label lines, and sends the job to a Bluetooth printer. onCreate builds the
 * label line list from per-account preferences, wires the header and bottom buttons to listener
 * objects chosen by numeric action codes, and posts a request for the goods to GoodsFetchCallback.
 * Dialogs and popups are built on first use, kept in fields and reused, so their views stay valid
 * between showings. startPrint and stopPrinting share connection slot 0: each print closes the old
 * port, opens a new Bluetooth connection with id 0 and runs LabelPrintRunnable on the
 * PrinterRegistry; onDestroy closes it again.
 */
package cn.nornefen.yunsung.activity.bluetooth

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.MultiClickListener
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.entity.PrintItem
import cn.nornefen.yunsung.views.DinTextView

import app.callback.DismissHandler
import app.callback.MessageHandler
import app.labelprint.GoodsFetchCallback
import app.labelprint.LabelDefineDbHelper
import app.labelprint.LabelPriceClickListener
import app.labelprint.LabelPrintActionListener
import app.labelprint.LabelPrintClickListener
import app.labelprint.LabelPrintDialogClickListener
import app.labelprint.LabelPrintRunnable
import app.labelprint.LabelPrintTask
import app.labelprint.PairedDeviceStore
import app.labelprint.PrinterConnection
import app.labelprint.PrinterRegistry
import app.util.AppPrefs
import app.util.AppState
import app.util.TipDialogs
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import ui.recycler.PrintItemAdapter
import app.adapter.GoodsListAdapter
import unnamed.CommonUtils
import graphics.ColorUtil

import org.xutils.db.table.SizeTableUtils
import org.xutils.http.RequestParams

import java.util.Collections
import java.util.Timer
import java.util.TimerTask

class AtyLabelPrint : ActivityBase3() {

    companion object {

        const val FLAG_NONE = 0

        // The size dialog can only be confirmed once all fields are filled and width and height are positive
        @JvmStatic
        fun updateConfirmButton(wr: AtyLabelPrint) {
            // Gap only has to be filled in, so it may be 0. For example width 40, height 30 and
            // gap 0 enable the button, while width 0 disables it even though the field is not
            // empty.
            wr.confirmButton!!.isEnabled = (!TextUtils.isEmpty(wr.widthEdit!!.text.toString()))
                && (!TextUtils.isEmpty(wr.heightEdit!!.text.toString()))
                && (!TextUtils.isEmpty(wr.gapEdit!!.text.toString()))
                && AdapterUtils.getIntText(wr.widthEdit) > 0
                && AdapterUtils.getIntText(wr.heightEdit) > 0
        }

    }

    /**
     * Read from the "data" intent extra, defaulting to 0, and sent as the "ids" request parameter.
     */
    var dataType: Int? = null
    var listView: RecyclerView? = null

    var printAdapter: PrintItemAdapter? = null
    /**
     * Rebuilt by loadPrintItems, which clears it first so a reload does not append duplicates.
     */
    var printItems = arrayListOf<PrintItem>()

    var confirmDialog: Dialog? = null
    var bluetoothDevice: BluetoothDevice? = null
    var loadingHelper: CustomPopupWindow? = null
    /**
     * Label size as "WIDTHXHEIGHT" with an uppercase X, such as "40X30", split on "X" by
     * loadPrintItems.
     */
    var pageSize: String? = null

    var headerView: TextView? = null
    /** The popup that orders and picks the printed label lines. */
    var printText: CustomPopupWindow? = null
    /**
     * DragCallback reorders printAdapter.itemList in place, so the adapter's list order is the
     * saved content order.
     */
    val itemTouchHelper = ItemTouchHelper(DragCallback())

    var widthEdit: EditText? = null
    var heightEdit: EditText? = null
    var gapEdit: EditText? = null
    var confirmButton: TextView? = null

    var goodsAdapter: GoodsListAdapter? = null
    var goodsList: ArrayList<GoodsEntity>? = null

    var priceTypePopup: CustomPopupWindow? = null
    var retailPriceView: TextView? = null
    var wholesalePriceView: TextView? = null

    var numDialog: Dialog? = null
    var numInput: EditText? = null
    var numConfirmButton: View? = null
    val messageHandler = Handler(MessageHandler(4, this))

    /**
     * Created the first time startPrint finds a device and reused on later prints.
     */
    var printProgressDialog: ProgressDialog? = null

    // Lets the print content items be reordered by long-press dragging
    internal inner class DragCallback : ItemTouchHelper.Callback() {

        /**
         * Adjacent swaps shift the item step by step instead of swapping just the two ends. For
         * example, moving from 1 to 3 swaps (1,2) then (2,3): the item lands at 3 and the old
         * items 2 and 3 each move up one.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from: Int = viewHolder.adapterPosition
            val to: Int = target.adapterPosition
            if (from < to) {
                for (i in from until to) {
                    Collections.swap(printAdapter!!.itemList, i, i + 1)
                }
            } else {
                for (i in from downTo to + 1) {
                    Collections.swap(printAdapter!!.itemList, i, i - 1)
                }
            }
            // The list is already reordered, so only the move animation is reported here.
            printAdapter!!.notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {

        }

        /**
         * A grid allows all four drag directions and a list only vertical ones. Swipe flags are 0,
         * so onSwiped is never reached.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {

            val flag = if (recyclerView.layoutManager is GridLayoutManager) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            } else {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            }
            return makeMovementFlags(flag, 0)
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            when (actionState) {
                // On drop, a full refresh rebinds every row to its new position. In any other
                // state the held row is grayed, which assumes viewHolder is non-null there.
                ItemTouchHelper.ACTION_STATE_IDLE                ->{
                    printAdapter!!.notifyDataSetChanged()
                }
                else               ->{
                    viewHolder!!.itemView.setBackgroundColor(Color.LTGRAY)
                }
            }
            super.onSelectedChanged(viewHolder, actionState)
        }


        /**
         * Restores the white background that onSelectedChanged replaced with gray while dragging.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.setBackgroundColor(
                    ColorUtil.getColor(R.color.colorWhite, getContext()))
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

    }

    fun updatePrintButton() {
        // num is a string parsed as an Int, so every item must have a numeric num. For example,
        // counts "2", "0" and "3" sum to 5 and enable printing, while all zeros disable it.
        val num = goodsAdapter!!.items.sumBy { it.num!!.toInt() }
        findViewById<TextView>(R.id.lp_print).isEnabled = num > 0
    }

    fun startPrint() {
        // An empty saved address means no default printer. Both prompts open ActivityPrintSetting
        // with request 512, and onActivityResult calls startPrint again for 512 whatever the
        // result code.
        val address = AppPrefs.getPrintAddress(getContext())
        if (address != "") {
            // The saved address must still be among the paired devices; no match leads to the
            // second prompt.
            bluetoothDevice = PairedDeviceStore.getPairedDevices().firstOrNull{ it.address == address }

            if (bluetoothDevice != null) {
                // Closes any printer still open in slot 0 before a new connection reuses id 0.
                stopPrinting()

                // Neither outside touches nor back can cancel it, which blocks input while
                // printing.
                if (printProgressDialog == null) {
                    printProgressDialog = ProgressDialog(this)
                            .apply { setCanceledOnTouchOutside(false) }
                    printProgressDialog!!.setCancelable(false)
                }

                printProgressDialog!!.setMessage("打印中...")
                if (!printProgressDialog!!.isShowing) {
                    printProgressDialog!!.show()
                }

                val p8 = PrinterConnection.PrinterConnectParams().apply {
                    context = getContext()
                    connectionType = PrinterConnection.ConnectionType.BLUETOOTH
                    id = 0
                    this.address = bluetoothDevice!!.address
                }
                // The connection is built with id 0, the same slot stopPrinting reads from
                // connections[0].
                PrinterConnection(p8)

                // The registry is created lazily on first print and then used to run
                // LabelPrintRunnable with code 0.
                if (PrinterRegistry.instance == null) {
                    PrinterRegistry.instance = PrinterRegistry()
                }
                PrinterRegistry.instance.execute(LabelPrintRunnable(this, 0))
            } else {
                TipDialogs.showCustomConfirm(getContext(),
                        "匹配设备出现异常，是否前往重新设置?",
                        "取消", object : TipDialogs.TipDialogListener {

                    override fun onConfirm() {
                        startActivityForResult(Intent(getContext(), ActivityPrintSetting::class.java),
                                512)
                    }

                    override fun cancel() {
                    }
                })
            }
        } else {
            TipDialogs.showCustomConfirm(getContext(),
                    "还没设置默认打印机，是否前去设置？",
                    "取消", object : TipDialogs.TipDialogListener {

                override fun onConfirm() {
                    startActivityForResult(Intent(getContext(), ActivityPrintSetting::class.java),
                            512)
                }

                override fun cancel() {
                }
            })
        }
    }

    // Closes the printer of the first connection if one is open
    fun stopPrinting() {
        val printerConnection = PrinterConnection.connections[0]
        if (printerConnection != null) {
            val printer = printerConnection.printer
            if (printer != null) {
                // Marks the connection as disconnected before closing the port, then clears the
                // printer so a second call skips the close. The connection object itself stays in
                // the slot.
                printerConnection.connectState.connected = false
                printer.closePort()
                PrinterConnection.connections[0].printer = null
            }
        }
    }

    // Labels smaller than 20x20 only get a barcode and a QR code
    private fun loadPrintItems(){
        printItems.clear()
        // The scale is stored per account; both parts must parse as integers, so "40X30" gives
        // width 40 and height 30.
        pageSize = AppPrefs.getScale(getContext(), AppState.currentUser!!.account!!)
        val sizes = pageSize!!.split("X")
        val width = sizes[0].toInt()
        val height = sizes[1].toInt()
        // For example "15X30" fails the height-or-width check and yields only an enabled barcode
        // and a disabled QR code.
        if (width >= 20 && height >= 20){
            // The sort string holds entries split by "@", each "TYPE^flag", such as
            // "NAME^true@PRICE^false". Types not listed in the when are dropped.
            AppPrefs.getLabelSort(getContext(), AppState.currentUser!!.account!!).also {
                it.split("@").forEach {
                    it.split("^").also {
                        val type = it[0]
                        when(type) {
                            "PRICE" -> {
                                // A PRICE entry adds one enabled item, with its third flag true,
                                // for each size name in the label define database, and then the
                                // PRICE item itself with its saved flag, so size names come before
                                // it.
                                val sizeList = SizeTableUtils.querySizeNames(LabelDefineDbHelper(getContext()).writableDatabase)
                                sizeList.forEach{
                                    printItems.add(PrintItem(it, true, true))
                                }
                                printItems.add(PrintItem(it[0], it[1].toBoolean(), false))
                            }
                            "NAME", "BRAND", "SIZE", "COLOR","COLORSIZE","SORT",
                            "BARCODE", "CODE", "QRCODE", "FAB" -> {
                                printItems.add(PrintItem(it[0], it[1].toBoolean(), false))
                            }
                        }
                    }
                }
            }
        } else{
            printItems.add(PrintItem("BARCODE", true, false))
            printItems.add(PrintItem("QRCODE", false, false))
        }
    }

    @SuppressLint("InflateParams")
    fun showNumInputDialog(num: Int, fl: Int) {
        // The dialog and its views are built once. The watcher disables confirm while the input is
        // empty.
        if (numDialog == null) {
            numDialog = Dialog(getContext(), R.style.dialog)
            val view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_num, null)
            numInput = CommonUtils.findDialogView(numDialog, view, R.id.dialog_num_et) as EditText?
            view.findViewById<View>(R.id.dialog_num_cancel).setOnClickListener(LabelPrintDialogClickListener(this, 3))
            numConfirmButton = view.findViewById(R.id.dialog_num_sure)
            numInput!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    numConfirmButton!!.isEnabled = !(s == null || s.isEmpty())
                }

                override fun afterTextChanged(s: Editable?) {}
            })
            // Dismissal is routed through DismissHandler with code 2.
            numDialog!!.setOnDismissListener(DismissHandler(2, this))
        }
        // Mode 3 prefills the count of the goods item at index num, or "0" if it has none; mode 4
        // starts at "0". Any other mode keeps the previous text.
        when (fl) {
            3 -> {
                numInput!!.inputType = InputType.TYPE_CLASS_NUMBER
                numInput!!.setText(goodsAdapter!!.items[num].num ?: "0")
            }
            4 -> {
                numInput!!.inputType = InputType.TYPE_CLASS_NUMBER
                numInput!!.setText("0")
            }
        }
        // Selecting all lets new typing replace the prefilled value.
        numInput!!.requestFocus()
        numInput!!.selectAll()
        // Reset on every show because fl and num change between calls while the button is reused.
        numConfirmButton!!.setOnClickListener(LabelPriceClickListener(fl, this, num, 0))
        numDialog!!.show()
        // Timer runs on a background thread, so LabelPrintTask is posted to the UI thread after
        // 400 ms. Each call creates a new Timer.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(LabelPrintTask(this@AtyLabelPrint, 3))
            }
        }, 400)
    }

    @SuppressLint("inflateParams")
    fun showPriceTypePopup(num: Int, fl: Int) {
        // The pop_sex layout is reused: its "all" view becomes cancel, "female" becomes retail
        // price and "male" becomes wholesale price.
        if (priceTypePopup == null) {
            val popupView = LayoutInflater.from(getContext()).inflate(R.layout.pop_sex, null)
            priceTypePopup = CustomPopupWindow(getContext(), popupView)
            val cancelView = popupView.findViewById<View>(R.id.pop_sex_all) as TextView
            cancelView.text = "取消"
            cancelView.setOnClickListener(LabelPrintClickListener(this, 5))
            retailPriceView = popupView.findViewById<View>(R.id.pop_sex_female) as TextView
            wholesalePriceView = popupView.findViewById<View>(R.id.pop_sex_male) as TextView
            priceTypePopup!!.setOnDismissListener(ActivityDismissDispatcher(this, 5))
        }
        // Mode 5 shows plain labels; mode 1 shows both prices of goodsList[num]. Other modes keep
        // the previous texts.
        when (fl) {
            5 -> {
                retailPriceView!!.text = "零售价"
                wholesalePriceView!!.text = "批发价"
            }
            1 -> {
                val entity = goodsList!![num]
                CommonUtils.formatToTextView(arrayOf<Any?>(entity.retailprice), 1, "零售价:%s", "format(format, *args)", retailPriceView!!)
                CommonUtils.formatToTextView(arrayOf<Any?>(entity.retailpriceb), 1, "批发价:%s", "format(format, *args)", wholesalePriceView!!)
            }
        }
        // Retail and wholesale are handled by different listener types; the wholesale one gets 1
        // as its last argument.
        retailPriceView!!.setOnClickListener(MultiClickListener(fl, num, this))
        wholesalePriceView!!.setOnClickListener(LabelPriceClickListener(fl, this, num, 1))
        // The background is dimmed to half alpha before the popup shows at the bottom of the main
        // layout.
        WindowUtil.setBackgroundAlpha(this, 0.5f)
        priceTypePopup!!.showAtLocation(findViewById<LinearLayout>(R.id.main), Gravity.BOTTOM, 0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_labelprint)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        findViewById<TextView>(R.id.head_more).text = "打印"
        findViewById<DinTextView>(R.id.head_title).text = "打印标签"
        findViewById<AppCompatImageView>(R.id.head_back)
                .setOnClickListener(LabelPrintClickListener(this, 0))

        // Must run before the lp_page text is set, because it fills pageSize.
        loadPrintItems()

        findViewById<TextView>(R.id.lp_page).text = getContext().getString(R.string.pageScale).format(pageSize)
        findViewById<TextView>(R.id.lp_page).setOnClickListener(LabelPrintDialogClickListener(this, 0))

        findViewById<TextView>(R.id.lp_num).setOnClickListener(LabelPrintClickListener(this, 1))
        findViewById<TextView>(R.id.lp_priceType).setOnClickListener(LabelPrintDialogClickListener(this, 1))

        findViewById<TextView>(R.id.lp_define).setOnClickListener(LabelPrintClickListener(this, 2))
        findViewById<TextView>(R.id.lp_printContent).setOnClickListener(LabelPrintDialogClickListener(this, 2))

        findViewById<TextView>(R.id.lp_print).setOnClickListener(LabelPrintClickListener(this, 3))

        dataType = intent.getIntExtra("data", 0)
        goodsAdapter = GoodsListAdapter(getContext(), LabelPrintActionListener(this))
        findViewById<RecyclerView>(R.id.lp_rv).layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.lp_rv).adapter = goodsAdapter
        goodsAdapter!!.notifyDataSetChanged()

        setSoftKeyBoardListener(LabelPrintActionListener(this))
        // Runs before the goods request returns, so it reflects only what the adapter holds at
        // creation.
        updatePrintButton()

        showLoadingDialog()

        // The request sends the company id as "com", "instock" as "type" and dataType formatted
        // with %d as "ids", and the response goes to GoodsFetchCallback.
        val params = RequestParams(AppState.plabelLabelUrl)
        params.addBodyParameter("com", String.format("%d", AppState.currentUser!!.company))
        params.addBodyParameter("type", "instock")
        AdapterUtils.formatBodyParameterAndGetHttp(arrayOf<Any?>(dataType), 1, "%d", "format(format, *args)", params, "ids")
                .post(params, GoodsFetchCallback(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 512 retries printing after the settings screen returns. 513 reloads the label lines only
        // when the result code is 1.
        when (requestCode) {
            512 -> {
                startPrint()
            }
            513 -> {
                when (resultCode) {
                    1 -> {
                        loadPrintItems()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the slot-0 printer so the port does not stay open after the screen is gone.
        stopPrinting()
    }

}
