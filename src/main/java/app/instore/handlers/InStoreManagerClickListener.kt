/*
 * Maps an integer action code, fixed at construction, to a click on the in-store manager screen:
 * store, supplier or add screens opened for a result, time ranges, a barcode scan, applying picked
 * dates, and status filtering. It writes filter and date fields straight onto the manager and
 * resets counter to 0 before each reload. InStoreManagerMenuListener builds the popups that use
 * codes 10, 11 and 12 from this class.
 */
package app.instore.handlers

import android.content.Intent
import android.view.View
import com.google.zxing.integration.android.IntentIntegrator
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.base.ActivitySelectSupplier
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.activity.instore.ActivityInStoreManager

/**
 * One instance is made per view, and the action value picks the branch in onClick.
 */
class InStoreManagerClickListener(
    private val manager: ActivityInStoreManager,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val intent = Intent(manager.context, ActivitySelectStore::class.java).apply {
                    putExtra("addAll", true)
                    putExtra("data", manager.store)
                }
                // Request code 434 lets the manager tell this store selection apart when its
                // result comes back.
                manager.startActivityForResult(intent, 434)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> {
                manager.selectTimeRange(1)
            }
            2 -> {
                manager.selectTimeRange(3)
            }
            3 -> {
                manager.loadInStoreList(false, false)
            }
            4 -> {
                val intent = Intent(manager.context, ActivitySelectSupplier::class.java).apply {
                    putExtra("data", manager.supplier)
                    putExtra("addAll", true)
                }
                manager.startActivityForResult(intent, 506)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            5 -> {
                manager.startActivityForResult(
                    Intent(manager.context, ActivityInStoreAdd::class.java),
                    888
                )
            }
            6 -> {
                manager.onBackPressed()
            }
            7 -> { // Barcode scan
                // The integrator is built on the manager with MyQrCodeActivity as the capture
                // screen and request code 98, so the scan result returns to the manager.
                val scanBuilder = IntentIntegrator(manager)
                scanBuilder.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                scanBuilder.setPrompt("请对准条形码")
                scanBuilder.setOrientationLocked(false)
                scanBuilder.setBeepEnabled(true)
                scanBuilder.setBarcodeImageEnabled(true)
                scanBuilder.setCaptureActivity(MyQrCodeActivity::class.java)
                scanBuilder.setRequestCode(98)
                scanBuilder.initiateScan()
            }
            8 -> { // Apply the dates picked in the time dialog and reload from the first page
                manager.timeDialog!!.dismiss()
                // Both picker dates must already be set when this button is tapped, or the
                // non-null assertions throw.
                manager.queryStartDate = manager.pickerStartDate!!
                manager.queryEndDate = manager.pickerEndDate!!
                manager.counter = 0
                // Because counter was reset to 0 just above, the list reloads from the start with
                // the new dates.
                manager.loadInStoreList(false, false)
            }
            9 -> {
                manager.showDatePicker(1)
            }
            10 -> {
                manager.filterDialog!!.dismiss()
            }
            11 -> { // Status menu: Submit
                manager.helper!!.dismiss()
                manager.statusFilter = "Submit"
                manager.counter = 0
                manager.loadInStoreList(false, false)
            }
            else -> { // Status menu: all statuses
                // Reached by code 12 from the status popup's All entry and by any other unmatched
                // code; the empty string replaces whatever status filter was set before.
                manager.helper!!.dismiss()
                manager.statusFilter = ""
                manager.counter = 0
                manager.loadInStoreList(false, false)
            }
        }
    }
}
