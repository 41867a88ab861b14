/*
 * Click handler for the login screen, chosen by mode. Mode 0 logs in only when the agreement
 * checkbox is ticked and otherwise shows a toast asking for it. Mode 1 calls
 * ActivityLogin.dismissDialogAndCheckPermission, and any other mode dismisses the popup window.
 */
package app.account

import android.view.View
import android.widget.CheckBox
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.login.ActivityLogin
import app.util.ToastUtils

class LoginModeClick(private val activity: ActivityLogin, private val mode: Int) : View.OnClickListener{
    override fun onClick(p: View?) {
        when (mode) {
            0 -> {
                ActivityLogin.placeholderCode
                if ((activity.findCachedViewById(id.login_rb) as CheckBox).isChecked) {
                    activity.doLogin()
                } else {
                    ToastUtils.showToast(activity.context, 2, "请勾选同意后再进行登录")
                }
            }
            1 -> {
                ActivityLogin.dismissDialogAndCheckPermission(activity)
            }
            else -> {
                ActivityLogin.placeholderCode
                activity.popupWindow!!.dismiss()
            }
        }
    }
}
