/*
 * Maps toolbar and dialog clicks to activity calls by action code: 0 goes back, 1 picks goods, 2
 * reloads the detail, 3 and 4 submit with "1", and 5 and 6 delete. Any other code, such as 7 from
 * the number dialog's cancel, dismisses the dialog.
 */
package app.listener

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.instore.ActivitySelectGoods
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import app.util.ToastUtils

class TransferToolbarClickListener(private val activity: ActivityTransferAdd, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.run {
            when (action) {
                0 -> { onBackPressed() }
                // Without toStore, a toast is shown and nothing opens. Otherwise the goods picker
                // gets toStore and isBack true under request code 45.
                1 -> {
                    // 选择货品
                    if (adapter!!.toStore == null) {
                        ToastUtils.showResultToast(getContext(), 10, 0, getContext().getString(R.string.selectOutStore))
                        return
                    }
                    startActivityForResult(Intent(getContext(), ActivitySelectGoods::class.java).also {
                        it.putExtra("data", adapter!!.toStore)
                        it.putExtra("isBack", true)
                    }, 45)
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
                2 -> { loadInStoreDetail() }
                3 -> { submitTransfer("1") }
                4 -> { submitTransfer("1") }
                5, 6 -> { deleteInStore() }
                else -> { dialog!!.dismiss() }
            }
        }
    }

}
