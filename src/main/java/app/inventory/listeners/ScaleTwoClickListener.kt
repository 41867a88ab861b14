/*
 * Handles the buttons of the second scale inventory screen; action, fixed at construction, chooses
 * the behaviour. Actions 1 and 3 need a selected store and otherwise show a toast and return. They
 * open screens for a result under request codes 502 and 76, so the activity's onActivityResult can
 * tell the replies apart. Action 4 saves at once, while the default action submits only after the
 * user confirms through ScaleTwoDialogListener.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleTwo
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivityInventory
import cn.nornefen.yunsung.tools.AtyDialogEt
import app.util.AppState
import app.util.TipDialogs
import app.util.ToastUtils

class ScaleTwoClickListener(
    private val activity: AtyInventoryScaleTwo,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // the scan result broadcast receiver is registered only once
                if (activity.barCodeReceiver == null) {
                    activity.registerBarCodeReceiver()
                }
                // The shared goods list is emptied before the scanner starts, so entries from an
                // earlier scan are gone.
                AppState.goodsList.clear()
                val intent = Intent(activity.context, MyQrCodeActivityInventory::class.java)
                intent.putExtra("data", true)
                // Along with the boolean "data" flag, the scanner gets the adapter's selected
                // position under "num" and broadcastString under "cast".
                intent.putExtra("num", activity.adapter!!.selectedPosition)
                intent.putExtra("cast", activity.broadcastString)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> {
                if (activity.store == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                    return
                }
                activity.startActivityForResult(Intent(activity.context, AtyDialogEt::class.java), 502)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                activity.loadInventory()
            }
            3 -> {
                if (activity.store == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                    return
                }
                val intent2 = Intent(activity.context, AtyInventoryScaleSelectScaleTwo::class.java)
                intent2.putExtra("st", activity.store)
                intent2.putExtra("scale", activity.scaleItem)
                activity.startActivityForResult(intent2, 76)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            4 -> {
                // stage is set before the call. ScaleTwoUiTask sets the same stage but submits
                // with "Submit" instead of "Save".
                activity.stage = 36
                activity.submitInventory("Save")
            }
            else -> {
                TipDialogs.showConfirm(activity.context, "确认提交盘点单？", ScaleTwoDialogListener(activity))
            }
        }
    }
}
