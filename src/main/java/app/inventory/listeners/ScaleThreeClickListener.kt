/*
 * One listener class handles the buttons of the three-size inventory screen, with `selector` fixed
 * per button. Some branches only change the activity's own state or dialogs. Others open another
 * screen with startActivityForResult, under request codes 502, 45 and 434, so the activity can
 * tell the returned results apart. The actions that depend on a store first check
 * `activity.storeEntity` and show a toast instead when it is missing.
 */
package app.inventory.listeners

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as YunsungR
import app.util.ToastUtils
import app.util.TipDialogs
import app.util.AppState
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleSelectScaleThree
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivityInventory
import cn.nornefen.yunsung.tools.AtyDialogEt

class ScaleThreeClickListener(
    val activity: AtyInventoryScaleThree,
    val selector: Int
): View.OnClickListener {

    /**
     * Each view gets its own instance, so the selector never changes between clicks.
     */
    override fun onClick(v: View?) {
        when (selector) {
            0 -> { // search.del
                activity.findViewById<EditText>(YunsungR.id.item_search_et).setText("")
            }
            1 -> { // search.scan
                val inv = activity.inventoryType
                activity.apply {
                    // The receiver is registered, and the shared AppState.goodsList is emptied,
                    // before the scan screen is started.
                    registerBarCodeReceiver()
                    AppState
                        .goodsList
                        .clear()
                    startActivity(Intent(context, MyQrCodeActivityInventory::class.java).apply {
                        putExtra("data", true)
                        // The scan screen receives the adapter's selected position as "num" and
                        // the inventory type, captured before apply, as "cast".
                        putExtra("num", goodsAdapter!!.selectedPosition)
                        putExtra("cast", inv)
                    })
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            2 -> { // search.extend
                if (activity.storeEntity == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                }else {
                    // The store must be chosen before this dialog screen opens. Its result comes
                    // back under request code 502.
                    activity.startActivityForResult(
                        Intent(activity.context, AtyDialogEt::class.java),
                        502)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            3 -> { // item.modify
                if (activity.storeEntity == null) {
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                }else {
                    // This passes the current scale filter, the inventory and the store to the
                    // size-selection screen, under request code 45.
                    activity.startActivityForResult(Intent(activity.context, AtyInventoryScaleSelectScaleThree::class.java)
                        .apply {
                            putExtra("scale", activity.scaleItem)
                            putExtra("inv", activity.inventoryEntity)
                            putExtra("st", activity.storeEntity)
                        }, 45)
                    activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
            4 -> { // item.store
                // There is no store guard here, so "data" may carry a null store the first time
                // the picker opens.
                activity.startActivityForResult(Intent(activity.context, ActivitySelectStore::class.java)
                    .apply {
                        putExtra("data", activity.storeEntity)
                    }, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            5 -> { // store.save
                // Saving also rejects a store whose id is -1, which the guards on selectors 2 and
                // 3 do not check.
                if (activity.storeEntity == null || activity.storeEntity!!.id == -1) {
                    ToastUtils.showToast(activity.context, 2, "请先选择盘点店铺")
                } else {
                    activity.saveInventory( "Save" )
                }
            }
            6 -> { // store.upload
                // Submission is not started here. It depends on the confirm dialog and the
                // PopupDismissListener built for this activity.
                TipDialogs.showConfirmCancel(activity.context, "确认提交盘点单？", PopupDismissListener(activity))
            }
            7 -> { // pop.cancel
                activity.bottomDialog!!.dismiss()
            }
            else -> { // dialog.cancel
                // Any selector above 7 lands here. `numDialog!!` throws if the dialog was never
                // created.
                activity.numDialog!!.dismiss()
            }

        }
    }

}
