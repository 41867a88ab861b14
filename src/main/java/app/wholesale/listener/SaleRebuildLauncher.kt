/*
 * Handles the confirm button of a tip dialog by opening ActivityWholeSaleReBuild with the record's
 * entity, its adapter's entity list and the entity's bstatus. Cancel does nothing.
 */
package app.wholesale.listener

import android.content.Intent
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import app.util.TipDialogs

//转销售弹窗
class SaleRebuildLauncher(private val activity: ActivityWholeRecordDetails) : TipDialogs.TipDialogListener {

    //点击确定
    override fun onConfirm() {
        val intent = Intent(activity.context, ActivityWholeSaleReBuild::class.java)
        intent.putExtra("data", activity.inStoreEntity)
        intent.putExtra("list", activity.adapter!!.entities)
        intent.putExtra("sts", activity.inStoreEntity!!.bstatus)
        // The rebuild screen's result comes back to the details activity's onActivityResult under
        // request code 112.
        activity.startActivityForResult(intent, 112)
    }

    override fun cancel() {
    }
}
