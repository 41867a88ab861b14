/*
 * Runs one deferred action on the scan activity, chosen by the mode given at construction. Mode 0
 * calls the delayed start. Modes 1 and 2 both dismiss the progress dialog and notify the activity.
 * Mode 3 empties the adapter and refreshes the list. Any other mode opens the soft keyboard on the
 * length field and selects its text.
 */
package cn.nornefen.yunsung.activity.base

class ScanDelayedTask(
    private val scanActivity: AtyScanToScan,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {

            0 -> scanActivity.onDelayedStart()
            1 -> {
                scanActivity.progressDialog!!.dismiss()
                scanActivity.onDialogDismissed()
            }
            2 -> {
                scanActivity.progressDialog!!.dismiss()
                scanActivity.onDialogDismissed()
            }

            3 -> {
                scanActivity.scanAdapter!!.items.clear()
                // The adapter must be told after the clear so the list drops the removed rows
                // before the activity is notified.
                scanActivity.scanAdapter!!.notifyDataSetChanged()
                scanActivity.onListCleared()
            }

            else -> {
                org.xutils.db.table.AppHelpers.showSoftInput(scanActivity.lengthEdit!!, scanActivity.context)
                scanActivity.lengthEdit!!.selectAll()
            }
        }
    }
}
