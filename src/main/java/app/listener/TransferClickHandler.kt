/*
 * Handles clicks on the transfer management screen, picking the action from the actionId fixed at
 * construction, so one class serves many buttons. Each branch calls back into the activity or
 * writes its public fields. The totals branch builds a dialog once, keeps its three value views on
 * the activity, and wires its confirm button to a second instance with actionId 8. Other branches
 * open a barcode scanner or store picker whose results return to the activity under separate
 * request codes. Branch 9 commits the pending date range and then reloads the list.
 */
package app.listener

import android.app.Dialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.transfer.ActivityTransferManager
import cn.nornefen.yunsung.views.DinTextView
import com.google.zxing.integration.android.IntentIntegrator

/**
 * 调拨管理页面的点击处理器，按 actionId 分派动作
 */
class TransferClickHandler(val thiz: ActivityTransferManager, val actionId: Int) : View.OnClickListener {
    /**
     * The clicked view v is ignored, and behaviour depends only on actionId. Any value outside 0–9
     * falls through to the custom-date branch.
     */
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> { // 返回
                thiz.onBackPressed()
            }
            1 -> { // 显示合计弹窗
                // The dialog is built only on first use and kept on the activity. Later clicks
                // just refresh and reshow it, so the view references stored below are reused every
                // time.
                if (thiz.pickerDialog == null) {
                    thiz.pickerDialog = Dialog(thiz.getContext())
                    val v = LayoutInflater.from(thiz.getContext()).inflate(R.layout.dialog_counts, null)
                    thiz.pickerDialog!!.setContentView(v)
                    v.findViewById<TextView>(R.id.dialog_c_t1).text = "总铭牌价"
                    v.findViewById<TextView>(R.id.dialog_c_t2).text = "总进货价"
                    v.findViewById<TextView>(R.id.dialog_c_t3).text = "总调拨量"
                    // The fourth label and the wallet row of the shared counts layout are hidden,
                    // leaving exactly three totals.
                    v.findViewById<View>(R.id.dialog_c_t4).visibility = View.GONE
                    v.findViewById<View>(R.id.dialog_counts_wallet).visibility = View.GONE
                    // The confirm button closes the dialog through a new handler with actionId 8.
                    v.findViewById<TextView>(R.id.dialog_counts_sure).setOnClickListener(TransferClickHandler(thiz, 8))
                    thiz.titleView = v.findViewById(R.id.dialog_counts_validate)
                    thiz.tipView = v.findViewById(R.id.dialog_counts_num)
                    thiz.summaryView = v.findViewById(R.id.dialog_counts_score)
                }
                // Values are copied from the page's summary views on every open, so the dialog
                // shows the currently displayed totals. titleView, tipView and summaryView receive
                // price, cost and count respectively.
                thiz.titleView!!.text = thiz.findViewById<DinTextView>(id.inStore_price).text
                thiz.tipView!!.text = thiz.findViewById<DinTextView>(id.inStore_cost).text
                thiz.summaryView!!.text = thiz.findViewById<DinTextView>(id.inStore_num).text
                thiz.pickerDialog!!.show()
            }
            2 -> {
                thiz.selectDateRange(1)
            }
            3 -> {
                thiz.selectDateRange(3)
            }
            4 -> { // 重新加载列表
                thiz.loadInStoreList(false, false)
            }
            5 -> { // 头部面板切换
                thiz.toggleHeadPanel()
            }
            6 -> { // 扫码
                // The scan uses the custom capture activity, accepts all barcode formats and
                // returns its result to the activity under request code 98.
                val scanner = IntentIntegrator(thiz)
                scanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                scanner.setPrompt("请对准条形码")
                scanner.setOrientationLocked(false)
                scanner.setBeepEnabled(true)
                scanner.setBarcodeImageEnabled(true)
                scanner.setCaptureActivity(MyQrCodeActivity::class.java)
                scanner.setRequestCode(98)
                scanner.initiateScan()
            }
            7 -> { // 选择仓库
                // outStore is passed as data and inStore as udata. TransferNavClickListener branch
                // 8 swaps them and uses request code 435, so the request code tells the two
                // selections apart.
                val it = Intent(thiz.getContext(), ActivitySelectStore::class.java)
                it.putExtra("addAll", true)
                it.putExtra("data", thiz.outStore)
                it.putExtra("udata", thiz.inStore)
                thiz.startActivityForResult(it, 434)
                thiz.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            8 -> { // 关闭合计弹窗
                thiz.pickerDialog!!.dismiss()
            }
            9 -> { // 日期选择确定
                // Deselects the preset range tabs and marks inStore_t5 as the selected one.
                thiz.findViewById<TextView>(id.inStore_t1).isSelected = false
                thiz.findViewById<TextView>(id.inStore_t2).isSelected = false
                thiz.findViewById<TextView>(id.inStore_t4).isSelected = false
                thiz.findViewById<TextView>(id.inStore_t5).isSelected = true
                thiz.dateDialog!!.dismiss()
                // The pending texts from the date dialog become the active range. Both must be set
                // before this click, or the non-null assertions throw.
                thiz.startDate = thiz.startDateText!!
                thiz.endDate = thiz.endDateText!!
                // counter is reset before reloading, as in TransferNavClickListener branch 6.
                // Branch 4 here reloads without resetting it.
                thiz.counter = 0
                thiz.loadInStoreList(false, false)
            }
            else -> { // 自定义日期
                // Passes 1, where TransferNavClickListener's default branch passes 0.
                thiz.showDatePicker(1)
            }
        }
    }
}
