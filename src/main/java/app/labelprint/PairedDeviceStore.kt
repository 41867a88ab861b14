package app.labelprint

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice

/** The Bluetooth devices paired with this phone (printers are chosen among them by address). */
object PairedDeviceStore {

    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getPairedDevices(): ArrayList<BluetoothDevice> {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return ArrayList()
        return try {
            ArrayList(adapter.bondedDevices ?: emptySet())
        } catch (e: SecurityException) {
            ArrayList()
        }
    }
}
