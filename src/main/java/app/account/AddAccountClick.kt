/*
 * Click handler for the add-account screen: type 0 goes back, and any other type only closes the
 * account popup.
 */
package app.account

import android.view.View
import cn.nornefen.yunsung.activity.login.ActivityAddAccount

class AddAccountClick(private val activity: ActivityAddAccount, private val type: Int) : View.OnClickListener {
	override fun onClick(p: View?) {
		when (type) {
			0 -> {
				ActivityAddAccount.DEFAULT_STATE
				activity.onBackPressed()
			}
			else -> {
				ActivityAddAccount.DEFAULT_STATE
				activity.dialog!!.dismiss()
			}
		}
	}
}
