/*
 * Toggles device selection: tapping the selected row clears it to -1, and tapping any other row
 * selects it. The adapter highlight is then synced, the list redrawn and the print buttons
 * updated.
 */
package app.labelprint

import cn.nornefen.yunsung.activity.adapter.DeviceAdapter
import cn.nornefen.yunsung.activity.bluetooth.ActivityPrintSetting

class PrintDeviceSelectListener(private val activity: ActivityPrintSetting) : DeviceAdapter.OnDeviceSelectListener {
    override fun onSelect(position: Int) {
        activity.selectedIndex = if (activity.selectedIndex == position) -1 else position
        activity.adapter!!.selectedPosition = activity.selectedIndex
        activity.adapter!!.notifyDataSetChanged()
        activity.updatePrintButtons()
    }
}
