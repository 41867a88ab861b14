/*
 * Dispatches clicks on the second inventory scale screen by the action code given at construction.
 * Actions that open store-dependent screens first check that a store is chosen and show a toast
 * otherwise. The rest dismiss dialogs, pick a store, save or confirm submission, or start code
 * scanning, whose results come back through a broadcast receiver.
 */
package app.inventory.listeners

import android.content.Intent
import android.content.IntentFilter
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwoCodeReceiver
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivityInventory
import cn.nornefen.yunsung.tools.AtyDialogEt
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils

class ScaleTwoClickHandler(
    val two: AtyInventoryScaleTwo,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> two.helper!!.dismiss()
            1 -> two.onBackPressed()
            2 -> if (two.store != null) {
                two.startActivityForResult(Intent(two.context,
                    AtyDialogEt::class.java), 501)
                two.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            } else ToastUtils.showToast(two.context, 2, "请先选择盘点店铺")
            3 -> if (two.store != null) {
                val intent = Intent(two.context, AtyInventoryScaleSelectScaleTwo::class.java)
                // The selection screen receives the current scale item, inventory and store, and
                // replies under request code 45.
                intent.putExtra("scale", two.scaleItem)
                intent.putExtra("inv", two.inventory)
                intent.putExtra("st", two.store)
                two.startActivityForResult(intent, 45)
                two.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            } else ToastUtils.showToast(two.context, 2, "请先选择盘点店铺")
            4 -> {
                val intent = Intent(two.context, ActivitySelectStore::class.java)
                // Passes the current store, which may be null, and expects the result under
                // request code 434.
                intent.putExtra("data", two.store)
                two.startActivityForResult(intent, 434)
                two.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            5 -> two.submitInventory("Save")
            6 -> TipDialogs.showConfirmCancel(two.context, "确认提交盘点单？", ScaleTwoListener(two))
            7 -> {
                // Registers the receiver only once per screen, since the null check stops a second
                // registration on repeated taps. Its filter action is the same string handed to
                // the scanner as "cast".
                if (two.codeReceiver == null) {
                    two.codeReceiver = AtyInventoryScaleTwoCodeReceiver(two)
                    two.registerReceiver(two.codeReceiver, IntentFilter(two.codeBroadcastString))
                }
                // The shared goods list is emptied before each scan session starts.
                AppState.goodsList.clear()
                val intent = Intent(two.context, MyQrCodeActivityInventory::class.java)
                intent.putExtra("data", true)
                // num carries the adapter's selected row position. It is read with !!, so the
                // adapter must exist.
                intent.putExtra("num", two.adapter!!.selectedPosition)
                intent.putExtra("cast", two.codeBroadcastString)
                two.startActivity(intent)
                two.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            else -> {
                two.numDialog!!.dismiss()
            }
        }
    }
}
