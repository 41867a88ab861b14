package app.shopaccount

import android.view.View
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew
import org.xutils.db.table.a_2

class NewAccountDialogListener(
    val activity: ActivityShopAccountNew,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.saveAccount(1)
            else -> {
                // Any non-zero action runs a_2.w0 on editText, then dismisses the dialog. Both
                // fields must be set.
                a_2.w0(activity.editText!!, activity.getContext())
                activity.dialog!!.dismiss()
            }
        }
    }
}
