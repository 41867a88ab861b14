/*
 * On the safe screen, action 0 goes back. Any other action opens ActivitySafeSetting with isChange
 * set to true.
 */
package app.listeners2

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.my.ActivitySafe
import cn.nornefen.yunsung.activity.my.ActivitySafeSetting

class SafeClickListener(
	private val activity: ActivitySafe,
	private val action: Int
) : View.OnClickListener {

	override fun onClick(view: View) {
		val activity = activity
		when (action) {
			0 -> {
				activity.onBackPressed()
			}
			else -> {
				// The isChange extra tells ActivitySafeSetting that it was opened from this
				// screen.
				val intent = Intent(activity.context, ActivitySafeSetting::class.java)
				intent.putExtra("isChange", true)
				activity.startActivity(intent)
			}
		}
	}
}
