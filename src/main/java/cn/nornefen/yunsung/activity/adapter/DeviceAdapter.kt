/*
 * Lists Bluetooth devices by name in item_print rows and marks at most one row, the one at
 * selectedPosition, with a check icon. Row clicks go to a DispatchClickListener built from the
 * bound position, code 5 and this adapter. devices is changed in place, so after adding or
 * clearing entries the caller must notify the adapter; that way each row's listener holds its
 * current position.
 */
package cn.nornefen.yunsung.activity.adapter

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.DispatchClickListener
import cn.nornefen.eyunshang.R
import app.labelprint.PrintDeviceSelectListener

class DeviceAdapter(private val context: Context, listener: PrintDeviceSelectListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed as OnDeviceSelectListener, so the PrintDeviceSelectListener passed in must implement
     * it.
     */
    val listener: OnDeviceSelectListener = listener
    val devices: ArrayList<BluetoothDevice> = arrayListOf()
    /**
     * -1 matches no position, so no check icon shows until a row is chosen.
     */
    var selectedPosition: Int = -1

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return DeviceViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_print,
                p0, false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as DeviceViewHolder
        vh.nameView.text = devices[position].name
        // GONE removes the icon's space. Every unselected row is reset here, so recycled holders
        // never keep an old check.
        vh.checkView.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
        vh.clickView.setOnClickListener(
            DispatchClickListener(
                position,
                5,
                this
            )
        )
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    interface OnDeviceSelectListener {
        fun onSelect(position: Int)
    }

    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.item_print_tv)
        val checkView: AppCompatImageView = view.findViewById(R.id.item_print_img)
        private val dividerView: View = view.findViewById(R.id.item_print_diver)
        val clickView: View = view.findViewById(R.id.item_print_view)
    }
}
