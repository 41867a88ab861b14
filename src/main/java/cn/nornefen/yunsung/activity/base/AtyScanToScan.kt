/*
 * Collects scanned barcode strings, delivered by broadcasts with action "SCANTOSCAN", into a list,
 * and lets the user clear it, start printing or change the label paper size. onCreate builds the
 * list and wires the buttons to ScanSettingsClickListener and ScanDialogClickListener by action
 * code. It also loads the saved paper size and registers the receiver, which onDestroy
 * unregisters. refreshState keeps the print button and the empty view in step with the list after
 * changes. Printer slot 0 is freed through releasePrinter, reached from the handler and from the
 * ScanDelayedTask callbacks.
 */
package cn.nornefen.yunsung.activity.base

import android.app.Dialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.LoginSelectAdapter
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.views.DinTextView

import org.xutils.image.ImageOptions

import app.labelprint.PrinterConnection
import app.util.AppPrefs
import app.util.AppState
import unnamed.CommonUtils

class AtyScanToScan : ActivityBase3() {

    /**
     * Assigned in onCreate before the receiver is registered, so broadcasts that arrive after
     * registration find it set.
     */
    lateinit var scanAdapter: LoginSelectAdapter

    var device: BluetoothDevice? = null
    var progressDialog: ProgressDialog? = null
    var dialog: Dialog? = null

    /**
     * The three size fields and the confirm button are read by refreshConfirmState, which needs
     * all four set before it is called.
     */
    var lengthEdit: EditText? = null
    var widthEdit: EditText? = null
    var heightEdit: EditText? = null
    var confirmView: TextView? = null

    fun refreshState() {
        // The print button is enabled only while the list has at least one entry, and the empty
        // view shows only when it has none.
        findViewById<LinearLayout>(id.sts_print).isEnabled = scanAdapter.items.size > 0
        findViewById<RelativeLayout>(id.item_emp_view).visibility =
            if (scanAdapter.items.size != 0) View.GONE else View.VISIBLE
    }

    /**
     * Only connection slot 0 is touched. The connection is marked disconnected before its port closes,
     * and the port is then cleared, so a second call finds null and returns.
     */
    fun releasePrinter() {
        val connections = PrinterConnection.connections
        val connection = connections[0]
        if (connection != null) {
            val channel = connection.printer
            if (channel != null) {
                connection.connectState.connected = false
                channel.closePort()
                connections[0].printer = null
            }
        }
    }

    /** ScanDelayedTask 0: the soft keyboard came up over the scan list, so hide it again. */
    fun onDelayedStart() = org.xutils.db.table.InputUtils.hideSoftInput(this)

    /** ScanDelayedTask 1/2: printing ended (all sent, connection lost or failed); free the printer. */
    fun onDialogDismissed() = releasePrinter()

    /** ScanDelayedTask 3: the list was cleared after confirm; the print button and empty view follow it. */
    fun onListCleared() = refreshState()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.aty_scantoscan)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        findViewById<AppCompatImageView>(id.head_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<DinTextView>(id.head_title).text = "扫码打码"
        findViewById<RecyclerView>(id.sts_rv).layoutManager =
            LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        scanAdapter = LoginSelectAdapter(getContext(), ScanDeleteListener(this))
        findViewById<RecyclerView>(id.sts_rv).adapter = scanAdapter
        // Clearing asks first ("确认清除列表？"); on confirm ScanDelayedTask 3 empties the list and refreshes.
        findViewById<TextView>(id.sts_clear).setOnClickListener(ScanSettingsClickListener(this, 0))
        findViewById<LinearLayout>(id.sts_print).setOnClickListener(ScanDialogClickListener(this, 1))
        findViewById<LinearLayout>(id.sts_scan).setOnClickListener(ScanSettingsClickListener(this, 1))
        findViewById<TextView>(id.item_emp_tv).text = "还没有条码哦~"

        val context = getContext()
        // Paper size is stored per account under "<account>-YYBscale" as three integers joined by
        // X, with "20X50X10" used when nothing is saved.
        val s = CommonUtils.getAccountName(AppState.currentUser)
        val imageOptions: ImageOptions = AppPrefs.avatarOptions
        val string =
            context.getSharedPreferences("yunsung", Context.MODE_PRIVATE).getString(
                s + "-YYBscale",
                "20X50X10"
            )

        // The stored value must split into at least three numeric parts, or the indexing or
        // parseInt below throws. For example, "30X60X12" gives length 30, width 60 and height 12.
        val split = (string ?: "20X50X10").split("X")

        paperLength = Integer.parseInt(split[0])
        paperWidth = Integer.parseInt(split[1])
        paperHeight = Integer.parseInt(split[2])


        // The scale label shows the loaded size, and tapping it goes to ScanDialogClickListener
        // with action 2.
        findViewById<TextView>(id.sts_scale).setOnClickListener(ScanDialogClickListener(this, 2))
        findViewById<TextView>(id.sts_scale).text =
            String.format("纸张大小%dX%dX%d", paperLength, paperWidth, paperHeight)

        val filter = IntentFilter(scanAction)
        registerReceiver(mReceiver, filter)
        setSoftKeyBoardListener(org.xutils.db.table.AppHelpers())
        refreshState()
    }

    override fun onDestroy() {
        super.onDestroy()
        mReceiver?.let { unregisterReceiver(it) }
    }

    val scanAction = "SCANTOSCAN"

    /**
     * onCreate replaces these defaults with the stored or default preference value, so the label
     * shows that value rather than 15.
     */
    var paperLength: Int = 15
    var paperWidth: Int = 50
    var paperHeight: Int = 10

    val mReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            // Only the scan action is handled. An empty or missing "data" extra adds nothing, but
            // the state is still refreshed, and duplicate codes are appended as they arrive.
            if (action == scanAction) {
                val stringExtra = intent!!.getStringExtra("data")
                if (!TextUtils.isEmpty(stringExtra)) {

                    scanAdapter.items.add(stringExtra!!)
                    scanAdapter.notifyDataSetChanged()
                }
                runOnUiThread { refreshState() }
            }
        }

    }

    /**
     * Any message posted to this handler, whatever its what value, releases the printer and is
     * reported as handled.
     */
    val handler = Handler {
        releasePrinter()
        true
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0

        /**
         * Confirm is enabled only when all three fields are non-empty and AdapterUtils.getCnumInt
         * gives more than zero for length and width; height only has to be non-empty.
         */
        @JvmStatic
        fun refreshConfirmState(scan: AtyScanToScan) {
            scan.confirmView!!.isEnabled =
                 if (!TextUtils.isEmpty(scan.lengthEdit!!.text.toString())
                    && !TextUtils.isEmpty(scan.widthEdit!!.text.toString())
                    && !TextUtils.isEmpty(scan.heightEdit!!.text.toString())
                    && AdapterUtils.getCnumInt(scan.lengthEdit) > 0
                    && AdapterUtils.getCnumInt(scan.widthEdit) > 0
                ) true else false
        }
    }
}
