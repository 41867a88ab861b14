package cn.nornefen.yunsung.activity.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import cn.nornefen.yunsung.activity.ActivityBase3
import java.util.UUID

/**
 * Base of the screens that print over a paired Bluetooth printer: connectDevice opens the printer's
 * serial (SPP) socket off the UI thread and hands it to printTicket, which the screen overrides to
 * write its bytes. A failed connection hands over null.
 */
abstract class BasePrintActivity : ActivityBase3() {

    companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }

    @SuppressLint("MissingPermission")
    fun connectDevice(requestCode: Int, device: BluetoothDevice?) {
        Thread {
            var socket: BluetoothSocket? = null
            try {
                BluetoothAdapter.getDefaultAdapter()?.cancelDiscovery()
                socket = device!!.createRfcommSocketToServiceRecord(SPP_UUID)
                socket.connect()
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    socket?.close()
                } catch (ignored: Exception) {
                }
                socket = null
            }
            try {
                printTicket(socket, requestCode)
            } finally {
                try {
                    socket?.close()
                } catch (ignored: Exception) {
                }
            }
        }.start()
    }

    /** Runs on the connecting thread with the connected socket, or null when connecting failed. */
    open fun printTicket(socket: BluetoothSocket?, requestCode: Int) {}
}

/** The same base for the wholesale printing screens. */
abstract class BasePrintActivity2 : BasePrintActivity()
