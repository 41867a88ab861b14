/*
 * Lists paired Bluetooth devices, marks the one whose address matches the saved print address, and
 * keeps a printer-brand choice in the "yunsung" shared preferences. onResume rebuilds the device
 * list and the selection each time the screen returns. It then enables the connect and confirm
 * buttons only when a device is selected. printTicket writes to a socket handed in by the base
 * activity and closes the screen once the write finishes.
 */
package cn.nornefen.yunsung.activity.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.DeviceAdapter

import kotlinx.android.synthetic.main.activity_print_setting.*

import app.labelprint.PairedDeviceStore
import app.labelprint.PrintDeviceClickListener
import app.labelprint.PrintDeviceSelectListener
import app.labelprint.PrintSettingClickListener

import java.io.OutputStreamWriter

import app.util.AppPrefs

class ActivityPrintSetting : BasePrintActivity() {

    /**
     * Index into the adapter's device list, where -1 means no selection; onResume always
     * overwrites it before the buttons read it.
     */
    var selectedIndex = DEFAULT_VALUE
    var adapter: DeviceAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_print_setting)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)

        printS_back.setOnClickListener(PrintSettingClickListener(this, 0))
        printS_rv.layoutManager = LinearLayoutManager(this@ActivityPrintSetting, RecyclerView.VERTICAL, false)
        printS_con.setOnClickListener(PrintDeviceClickListener(this, 0))
        ps_other.setOnClickListener(PrintSettingClickListener(this, 1))
        ps_jb.setOnClickListener(PrintDeviceClickListener(this, 1))
        printS_new.setOnClickListener(PrintSettingClickListener(this, 2))
        printS_sure.setOnClickListener(PrintDeviceClickListener(this, 2))

        adapter = DeviceAdapter(this@ActivityPrintSetting, PrintDeviceSelectListener(this))
        printS_rv.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        val devices = PairedDeviceStore.getPairedDevices()
        val cur = AppPrefs.getPrintAddress(this@ActivityPrintSetting)
        // An empty saved address clears the selection (-1). If no paired device matches a
        // non-empty address, the selection is also cleared (-1).
        selectedIndex = -1
        // The loop has no early exit, so if two devices shared the address the later index wins;
        // e.g. devices [A, B] with cur equal to B's address gives 1.
        if (cur != "") devices.forEachIndexed { index: Int, device: BluetoothDevice ->
            if (device.address == cur) {
                selectedIndex = index
            }
        }

        // The list is replaced in place and selectedPosition is set before notifyDataSetChanged,
        // so the rebind shows the new selection.
        adapter!!.devices.clear()
        adapter!!.devices.addAll(devices)
        adapter!!.selectedPosition = selectedIndex
        adapter!!.notifyDataSetChanged()

        printS_emp.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
        printS_new.text = if (devices.isNotEmpty()) {
            "配对更多设备"
        } else "还未配对打印机，去设置"
        updatePrintButtons()
        // A missing key reads as "Other". Any stored value other than "Other" selects index 1, and
        // setPrinterBrand then rewrites it as "Gprinter".
        val printerBrand = this@ActivityPrintSetting.getSharedPreferences("yunsung", Context.MODE_PRIVATE).getString("printerBrand", "Other")
        if (printerBrand == "Other")
            setPrinterBrand(0)
        else
            setPrinterBrand(1)
    }

    fun updatePrintButtons() {
        val state = selectedIndex >= 0
        printS_con.isEnabled = state
        printS_sure.isEnabled = state
    }

    /**
     * Results for other request codes and null sockets are ignored. The text goes through a GBK
     * writer after two control bytes that are flushed on their own. Any exception is only printed,
     * which leaves the screen open.
     */
    override fun printTicket(socket: BluetoothSocket?, requestCode: Int) {
        if (requestCode == AppPrefs.requestCode) {
            try {
                if (socket != null && null != socket.outputStream) {
                    val out = socket.outputStream
                    val pos = OutputStreamWriter(out, "GBK")
                    pos.write(0x1B)
                    pos.write(0x40)
                    pos.flush()
                    pos.write(printText)
                    pos.flush()
                    onBackPressed()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Updates both check marks and persists the choice asynchronously with apply; index 1 stores
     * "Gprinter", and every other index stores "Other".
     */
    fun setPrinterBrand(selectIndex: Int) {
        ps_otherck.isSelected = selectIndex == 0
        ps_jbck.isSelected = selectIndex == 1
        this@ActivityPrintSetting.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
                .edit()
                .putString("printerBrand", if (selectIndex == 1) "Gprinter" else "Other")
                .apply()
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    private val printText = ""
}
