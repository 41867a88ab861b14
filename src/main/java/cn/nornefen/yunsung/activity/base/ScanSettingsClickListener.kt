/*
 * Handles more scan-screen clicks by mode. Mode 0 asks before clearing the list, mode 1 opens the
 * QR code screen with the current scan action, and any other mode saves the label size from the
 * dialog. Saving reads the three fields set up by ScanDialogClickListener, so that dialog must
 * have been built first.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.util.AppState
import app.util.TipDialogs
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import unnamed.CommonUtils

class ScanSettingsClickListener(
    private val scanActivity: AtyScanToScan,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            // The clearing is left to the ScanToScanRunnerCallback passed to the confirm dialog.
            0 -> TipDialogs.showConfirmCancel(scanActivity.context, "确认清除列表？", ScanToScanRunnerCallback(scanActivity))

            1 -> {
                val intent = Intent(scanActivity.context, MyQrCodeActivity::class.java)
                intent.putExtra("data", true)
                intent.putExtra("cast", scanActivity.scanAction)
                scanActivity.startActivity(intent)
                // The screen opens with a slide-in-from-bottom animation while this one zooms out.
                scanActivity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }

            else -> {
                scanActivity.dialog!!.dismiss()
                // The values are kept on the activity, so the next open of the dialog refills the
                // fields with them.
                scanActivity.paperHeight = AdapterUtils.getIntText(scanActivity.heightEdit)
                scanActivity.paperLength = AdapterUtils.getIntText(scanActivity.lengthEdit)
                scanActivity.paperWidth = AdapterUtils.getIntText(scanActivity.widthEdit)
                (scanActivity.findCachedViewById(id.sts_scale) as TextView).text =
                    String.format("纸张大小%dX%dX%d", scanActivity.paperLength, scanActivity.paperWidth, scanActivity.paperHeight)
                // The size is saved per account, under the account name plus "-YYBscale", as
                // length X width X height, e.g. "100X60X40"; apply writes in the background.
                scanActivity.context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
                    .edit()
                    .putString(
                        "${CommonUtils.getAccountName(AppState.currentUser)}-YYBscale",
                        String.format("%sX%sX%s", scanActivity.paperLength, scanActivity.paperWidth, scanActivity.paperHeight))
                    .apply()
            }
        }
    }
}
