/*
 * Handles clicks on the AtyInventoryScale dialog views. Each instance is built with a fixed action
 * code that picks one branch. Branches dismiss the data dialog, open the scanner after registering
 * a result receiver once, open input or scale-selection screens only when a store is chosen,
 * reload details, save, or ask for confirmation before submitting.
 */
package app.inventory.listeners

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScale
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleBarCodeReceiver
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivityInventory
import cn.nornefen.yunsung.tools.AtyDialogEt
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils

/**
 * One instance is made per view, with action set at construction; any code above 5 falls to the
 * submit confirmation.
 */
class ScaleDialogClickListener(private val activity: AtyInventoryScale, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when(action) {
            0 -> {
                activity.dataHelper!!.dismiss()
            }
            1 -> {
                // Register the scan result receiver once, then open the scanner
                if (activity.barCodeReceiver == null) {
                    activity.barCodeReceiver = AtyInventoryScaleBarCodeReceiver(activity)
                    activity.registerReceiver(activity.barCodeReceiver!!, IntentFilter(activity.moduleName))
                }
                // The shared AppState.goodsList is cleared before each scan;
                // InventoryScaleQueryCallback appends unmatched codes to this same list.
                AppState.goodsList.clear()
                val intent = Intent(activity.context, MyQrCodeActivityInventory::class.java)
                intent.putExtra("data", true)
                // "num" carries the adapter's selected position, and "cast" carries moduleName,
                // the same string the receiver's IntentFilter listens for.
                intent.putExtra("num", activity.adapter!!.selectedPosition)
                intent.putExtra("cast", activity.moduleName)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                // A store must be chosen first; the result code 0x1f6 separates this input request
                // from the 0x1f5 one sent by ScaleInventoryClickListener.
                if (activity.store == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                } else {
                    activity.startActivityForResult(Intent(activity.context, AtyDialogEt::class.java), 0x1f6)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            3 -> activity.loadInventoryDetail()
            4 -> {
                if (activity.store == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                } else {
                    val intent = Intent(activity.context, AtyInventoryScaleSelectScale::class.java)
                    // The current store and scale item go to the selection screen, which answers
                    // under request code 0x4c.
                    intent.putExtra("st", activity.store)
                    intent.putExtra("scale", activity.scaleItem)
                    activity.startActivityForResult(intent, 0x4c)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            5 -> {
                // pageState is set before saveInventory runs, so the save starts with 0x24 already
                // in place.
                activity.pageState = 0x24
                activity.saveInventory("Save")
            }
            else -> TipDialogs.showConfirmCancel(
                        activity.context, "确认提交盘点单？", ScaleDialogListener(activity))
        }
    }
}
