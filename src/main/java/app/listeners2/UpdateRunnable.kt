/*
 * Runs on the update screen's UI thread. Action 0 shows the round image and starts refreshAnim on
 * it. Any other action stops that animation and enables the update button.
 */
package app.listeners2

import android.widget.Button
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.my.ActivityUpdate

class UpdateRunnable(
	private val activity: ActivityUpdate,
	private val action: Int
) : Runnable {

	override fun run() {
		val activity = activity
		when (action) {
			0 -> {
				activity.findViewById<AppCompatImageView>(id.up_img).setImageResource(R.mipmap.updateround)
				// refreshAnim must be set before action 0 runs, or the !! throws.
				activity.findViewById<AppCompatImageView>(id.up_img).startAnimation(activity.refreshAnim!!)
			}
			else -> {
				activity.findViewById<AppCompatImageView>(id.up_img).clearAnimation()
				activity.findViewById<Button>(id.up_bt).isEnabled = true
			}
		}
	}
}
