/*
 * Routes clicks on the wholesale record details screen by the action code given at construction.
 * Depending on the code, it opens confirm dialogs, dismisses popups or starts a WeChat share on
 * the details activity.
 */
package app.wholesale.listener

import android.view.View
import app.util.TipDialogs
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails

class RecordDetailsClickListener(private val details: ActivityWholeRecordDetails,
                                 private val action: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action) {
            /*pop*/
            0 -> details.onBackPressed()
            /*打印*/
            1 -> TipDialogs.showCustomConfirm(details.getContext(),
                "打印此批发单？",
                "取消", PrintConnectListener(details))
            /*编辑*/
            2 -> {
                // Records with bstatus 2 or 3 are offered editing through
                // RecordDetailsActionListener; any other status is offered the retake path through
                // SaleRebuildLauncher.
                if (details.inStoreEntity!!.bstatus == 3 || details.inStoreEntity!!.bstatus == 2) {
                    TipDialogs.showConfirmCancel(details.getContext(),
                        "确定编辑该批发单?",
                        RecordDetailsActionListener(details)
                    )
                } else {
                    TipDialogs.showConfirmCancel(details.getContext(),
                        "确定取单?",
                        SaleRebuildLauncher(details)
                    )
                }
            }
            3 -> details.loadingDialog!!.dismiss()
            4 -> details.printer!!.dismiss()
            else -> {
                // RecordDetailsMenuClickListener wires the share popup's second text view here as
                // action 5, so the popup is closed before sharing starts.
                details.printer!!.dismiss()
                details.shareToWeChat(35)
            }
        }
    }

}
