/*
 * Turns one view click into one of the in-store editing actions, chosen by the action code given
 * at construction, so a single listener class can serve many buttons and dialogs of
 * ActivityInStoreAdd. Each branch only calls into the activity. It may start another screen,
 * submit or reload the record, ask for confirmation, or close the number or price dialog.
 */
package app.instore.handlers

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.util.TipDialogs
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.activity.instore.ActivitySelectGoods

class InStoreAddClickHandler(
    val activity: ActivityInStoreAdd,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> { // Add goods
                val intent = Intent(activity.context, ActivitySelectGoods::class.java)
                intent.putExtra("isBack", true)
                // The reply comes back to the activity's onActivityResult with request code 45.
                // After the screen opens, the submit button is rebound to a listener built with
                // code 8.
                activity.startActivityForResult(intent, 45)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                (activity.findCachedViewById(id.inStoreAdd_submit) as TextView).setOnClickListener(
                    InStoreAddClickListener(activity, 8)
                )
            }
            1 -> {
                activity.submitInStore(2)
            }
            2 -> { // Print label
                val intent = Intent(activity.context, AtyLabelPrint::class.java)
                // Throws if inStore is null, so label printing needs a loaded record.
                intent.putExtra("data", activity.inStore!!.id)
                activity.startActivity(intent)
            }
            3 -> {
                activity.submitInStore(2)
            }
            4 -> { // Delete
                // Deletion happens only through ActionClickListener once the user confirms the
                // dialog.
                TipDialogs.showConfirmCancel(
                    activity.context,
                    "确认删除？",
                    ActionClickListener(activity)
                )
            }
            5 -> {
                activity.loadInStore(activity.inStore!!)
            }
            6 -> { // Cancel audit
                TipDialogs.showConfirmCancel(
                    activity.context,
                    "确认取消审核？",
                    InStoreAddListener(activity)
                )
            }
            7 -> {
                activity.numDialog!!.dismiss()
            }
            else -> {
                // Code 8 and any unknown code land here and close the price dialog. Like numDialog
                // above, it must exist or the !! throws.
                activity.priceDialog!!.dismiss()
            }
        }
    }
}
