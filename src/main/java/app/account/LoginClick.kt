/*
 * Click handler for the login screen. Mode 0 flips the agreement checkbox. Any other mode closes
 * the permission dialog and, only on first run as AppPrefs reports it, shows the privacy dialog.
 */
package app.account

import android.view.View
import android.widget.CheckBox
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.login.ActivityLogin
import app.util.AppPrefs

class LoginClick(private val activity: ActivityLogin, private val mode: Int) : View.OnClickListener {
	override fun onClick(p: View?) {
		when (mode) {
			0 -> {
				ActivityLogin.placeholderCode
				val cb = activity.findCachedViewById(id.login_rb) as CheckBox
				cb.isChecked = !cb.isChecked
			}
			else -> {
				ActivityLogin.placeholderCode
				activity.permissionDialog!!.dismiss()
				if (AppPrefs.isFirstRun(activity.context)) {
					activity.showPrivacyDialog()
				}
			}
		}
	}
}
