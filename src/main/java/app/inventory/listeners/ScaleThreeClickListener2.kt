/*
 * Handles taps on the third scale screen, with the action code picking the effect: scanning,
 * typing a barcode, going back, reloading goods, choosing a scale, saving a draft, or asking to
 * submit. Barcode entry and scale choice need a store to be chosen first, and otherwise show a
 * toast. Scanning registers a broadcast receiver once on the activity's inventory code key and
 * clears the shared goods list. It then passes that same key to the scanner so its results come
 * back through the receiver.
 */
package app.inventory.listeners

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThreeCodeReceiver
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivityInventory
import cn.nornefen.yunsung.tools.AtyDialogEt

class ScaleThreeClickListener2 (
        private val activity: AtyInventoryScaleThree,
        private val action: Int
) : View.OnClickListener{
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // 点击扫码按钮
                if (activity.codeReceiver == null) {
                    activity.codeReceiver = AtyInventoryScaleThreeCodeReceiver(activity)
                    activity.registerReceiver(activity.codeReceiver, IntentFilter(activity.inventoryCodeKey))
                }
                AppState.goodsList.clear()
                val intent = Intent(activity.context, MyQrCodeActivityInventory::class.java)
                intent.putExtra("data", true)
                intent.putExtra("num", activity.goodsAdapter!!.selectedPosition)
                intent.putExtra("cast", activity.inventoryCodeKey)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> {
                // 点击了输入条码按钮
                if (activity.storeEntity == null)
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                else {
                    val intent = Intent(activity.context, AtyDialogEt::class.java)
                    activity.startActivityForResult(intent, 501)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            2 -> {
                // 点击了返回
                activity.onBackPressed()
            }
            3 -> {
                // 点击重新加载商品
                activity.loadInventoryDetail()
            }
            4 -> {
                // 点击了选择规格
                if (activity.storeEntity == null)
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                else {
                    val inte = Intent(activity.context, AtyInventoryScaleSelectScaleThree::class.java)
                    inte.putExtra("st", activity.storeEntity)
                    inte.putExtra("scale", activity.scaleItem)
                    // The chosen store and current ScaleItem go to the scale picker, and its
                    // result returns under request code 76.
                    activity.startActivityForResult(inte, 76)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            5 -> {
                // 点击了暂存按钮
                activity.opMode = 36
                activity.saveInventory("Save")
            }
            else -> {
                // Any code from 6 up only opens the confirm dialog, and the submit itself waits
                // for ScaleThreeDialogListener.
                TipDialogs.showConfirmCancel(activity.context, "确认提交盘点单？", ScaleThreeDialogListener(activity))
            }
        }
    }
}
