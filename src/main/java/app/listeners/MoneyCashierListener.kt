/*
 * Serves the checkout money screen both as a tip dialog listener and as a member picker. Confirm
 * retries connectDevice with the saved request code and printDevice. Cancel broadcasts a type 2
 * extra under "wholeScanId" and then leaves the screen. Picking a member closes the popup, stores
 * it as cashier and shows its account.
 */
package app.listeners

import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.adapter.VipListAdapter2
import cn.nornefen.yunsung.activity.yuncang.ActivityYcWholeMoney
import cn.nornefen.yunsung.entity.VipEntity
import app.util.AppPrefs
import app.util.TipDialogs

class MoneyCashierListener(private val activity: ActivityYcWholeMoney) : TipDialogs.TipDialogListener, VipListAdapter2.OnVipSelectListener {
    override fun onConfirm() {
        with(activity) {
            connectDevice(AppPrefs.requestCode, printDevice)
        }
    }

    override fun cancel() {
        with(activity) {
            sendBroadcast(AdapterUtils.createIntentExtra("wholeScanId", "type", 2))
            onBackPressed()
        }
    }

    override fun select(vip: VipEntity) {
        with(activity) {
            popupWindow!!.dismiss()
            cashier = vip
            findViewById<TextView>(R.id.sale_money_cashier).text = cashier!!.account
        }
    }

}
