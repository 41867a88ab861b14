package app.shopaccount

import android.view.View
import cn.nornefen.yunsung.activity.collectionflow.ActivityShopAccountNew
import org.xutils.db.table.AppHelpers

class NewAccountDialogListener(
    val activity: ActivityShopAccountNew,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> activity.saveAccount(1)
            else -> {
                // Any non-zero action runs AppHelpers.hideSoftInput on editText, then dismisses the dialog. Both
                // fields must be set.
                AppHelpers.hideSoftInput(activity.editText!!, activity.getContext())
                activity.dialog!!.dismiss()
            }
        }
    }
}
