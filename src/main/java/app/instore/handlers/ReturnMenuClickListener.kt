/*
 * Handles the remaining clicks of the return list screen on ActivityReturnManager, chosen by the
 * fixed action code. Date-panel codes set the query range and reload the list. Other codes start
 * the add screen, group picker or barcode scanner for a result. Code 10 and the else branch set
 * the status filter from popup rows built in ReturnClickListener.
 */
package app.instore.handlers

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.zxing.integration.android.IntentIntegrator
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import cn.nornefen.yunsung.activity.base.ActivitySelectGroup
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.instore.ActivityReturnManager

class ReturnMenuClickListener(
    val manager: ActivityReturnManager,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // 日期面板 - 自定义
                manager.findViewById<TextView>(R.id.inStore_t1).isSelected = false
                manager.findViewById<TextView>(R.id.inStore_t2).isSelected = false
                manager.findViewById<TextView>(R.id.inStore_t3).isSelected = false
                manager.findViewById<TextView>(R.id.inStore_t4).isSelected = false
                manager.findViewById<TextView>(R.id.inStore_t5).isSelected = true
                manager.dateDialog!!.dismiss()
                // pickerStartDate and pickerEndDate must already be set because both are
                // dereferenced with !!; the dialog is dismissed before the reload.
                manager.queryStartDate = manager.pickerStartDate!!
                manager.queryEndDate = manager.pickerEndDate!!
                manager.reloadFirstPage()
            }

            1 -> {
                // 日期面板 - 显示日期选择器
                manager.showDatePicker(1)
            }

            9 -> {
                // 日期面板 - 快捷日期
                manager.selectDateRange(2)
                manager.reloadFirstPage()
            }

            8 -> {
                // 日期面板 - 快捷日期
                manager.selectDateRange(0)
                manager.reloadFirstPage()
            }

            2 -> {
                // 日期面板 - 快捷日期
                manager.selectDateRange(3)
                manager.reloadFirstPage()
            }

            // Codes 3 and 6 do the same thing: reload from the first page.
            3 -> {
                // 刷新
                manager.reloadFirstPage()
            }

            6 -> {
                //刷新
                manager.reloadFirstPage()
            }

            4 -> {
                val intent = Intent(manager.context, ActivityReStoreAdd::class.java)
                // Request 111 starts the add screen without the slide-in animation the pickers
                // use.
                manager.startActivityForResult(
                    intent,
                    111
                )
            }

            5 -> {
                val intent1 = Intent(manager.context, ActivitySelectGroup::class.java)
                // Like the store and supplier pickers, the group picker gets addAll as true and
                // the current group under data, with request code 222.
                intent1.putExtra("addAll", true)
                intent1.putExtra("data", manager.goodsGroup)
                manager.startActivityForResult(intent1, 222)
                manager.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }

            7 -> {
                // 扫码
                val scanBuilder = IntentIntegrator(manager)
                // Scanning accepts every barcode type, allows rotation, keeps the barcode image
                // and uses MyQrCodeActivity as the capture screen; the result returns with request
                // code 98.
                scanBuilder.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                scanBuilder.setPrompt("请对准条形码")
                scanBuilder.setBeepEnabled(true)
                scanBuilder.setOrientationLocked(false)
                scanBuilder.setBarcodeImageEnabled(true)
                scanBuilder.setCaptureActivity(MyQrCodeActivity::class.java)
                scanBuilder.setRequestCode(98)
                scanBuilder.initiateScan()
            }

            10 -> {
                // 状态 - 审核通过
                manager.morePopup!!.dismiss()
                // Code 10 comes from popup row v1.
                manager.statusFilter = "Audited"
                manager.reloadFirstPage()
            }

            else -> {
                // 状态 - 保存
                manager.morePopup!!.dismiss()
                // Every other code, which here means 11 from popup row v3, selects the Save
                // status, and morePopup must exist.
                manager.statusFilter = "Save"
                manager.reloadFirstPage()
            }
        }
    }
}
