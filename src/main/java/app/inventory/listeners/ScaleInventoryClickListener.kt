/*
 * Routes clicks on the main AtyInventoryScale screen by the action code given at construction. It
 * covers going back, opening quantity input, scale selection and store selection, saving,
 * confirming submission, and scanning. Scanning registers AtyInventoryScaleCodeReceiver on codeKey
 * only once, clears the shared goods list and starts the scanner. Any action above 6 dismisses the
 * number dialog.
 */
package app.inventory.listeners

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleCodeReceiver
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivityInventory
import cn.nornefen.yunsung.tools.AtyDialogEt
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils

class ScaleInventoryClickListener(private val activity: AtyInventoryScale, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action) {
            // Action 0 goes through the activity's normal back handling.
            0 -> activity.onBackPressed()
            1 -> {
                // Quantity input needs a chosen store, and its result comes back under 0x1f5.
                if (activity.store == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                } else {
                    activity.startActivityForResult(Intent(activity.context, AtyDialogEt::class.java), 0x1f5)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            2 -> {
                if (activity.store == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                } else {
                    val intent = Intent(activity.context, AtyInventoryScaleSelectScale::class.java)
                    // Unlike the dialog listener's scale request (0x4c), this one also sends the
                    // current inventory and answers under 0x2d.
                    intent.putExtra("scale", activity.scaleItem)
                    intent.putExtra("inv", activity.inventory)
                    intent.putExtra("st", activity.store)
                    activity.startActivityForResult(intent, 0x2d)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            3 -> {
                val intent = Intent(activity.context, ActivitySelectStore::class.java)
                // The current store, which may be null, is passed so the picker can show it;
                // unlike the other actions, this one runs without a store.
                intent.putExtra("data", activity.store)
                activity.startActivityForResult(intent, 0x1b2)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            4 -> activity.saveInventory("Save")
            // Submission happens only after the user confirms; ScaleActivityCallback receives the
            // answer.
            5 -> TipDialogs.showConfirmCancel(
                       activity.context, "确认提交盘点单？", ScaleActivityCallback(activity))
            6 -> {
                // Register the scan result receiver once, then open the scanner
                if (activity.codeReceiver == null) {
                    activity.codeReceiver = AtyInventoryScaleCodeReceiver(activity)
                    activity.registerReceiver(activity.codeReceiver!!, IntentFilter(activity.codeKey))
                }
                // The list is emptied before each scan, just as in the dialog listener, but
                // results arrive through codeKey rather than moduleName.
                AppState.goodsList.clear()
                val intent = Intent(activity.context, MyQrCodeActivityInventory::class.java)
                intent.putExtra("data", true)
                // The adapter must already exist, or the !! throws.
                intent.putExtra("num", activity.adapter!!.selectedPosition)
                intent.putExtra("cast", activity.codeKey)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            else -> activity.numDialog!!.dismiss()
        }
    }
}
