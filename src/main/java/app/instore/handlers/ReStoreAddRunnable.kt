/*
 * Runs one of three UI updates on ActivityReStoreAdd, chosen by type. Type 0 calls
 * updateViewVisibility(true) and then updateButtonStates, type 1 calls
 * updateViewVisibility(false), and any other value passes saveEdit to
 * MissingValue.updateSoftInput.
 */
package app.instore.handlers

import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import org.xutils.db.table.MissingValue

class ReStoreAddRunnable(val activity: ActivityReStoreAdd, val type: Int) :
    Runnable {

    override fun run() {
        when (type) {
            0 -> {
                activity.updateViewVisibility(true)
                activity.updateButtonStates()
            }
            1 -> {
                activity.updateViewVisibility(false)
            }
            else -> {
                MissingValue.updateSoftInput(activity.saveEdit!!, activity.context)
            }
        }
    }
}
