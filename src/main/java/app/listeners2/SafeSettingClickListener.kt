/*
 * On the gesture-setting screen, action 0 goes back. Any other action restarts gesture entry from
 * scratch. It clears the activity's entry state, empties both gesture views, and puts back the
 * default prompt and its colour.
 */
package app.listeners2

import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.my.ActivitySafeSetting
import cn.nornefen.yunsung.views.GesturesSView
import cn.nornefen.yunsung.views.MyView
import graphics.ColorUtil

class SafeSettingClickListener(
	private val activity: ActivitySafeSetting,
	private val action: Int
) : View.OnClickListener {

	override fun onClick(view: View) {
		val activity = activity
		when (action) {
			0 -> {
				activity.onBackPressed()
			}
			else -> {
				// Resetting repeatInput and tryCount together makes the next gesture count as a
				// first entry with no attempts used.
				activity.repeatInput = false
				activity.tryCount = 0
				activity.findViewById<GesturesSView>(id.safe_setting_gs).setChecked("")
				activity.findViewById<MyView>(id.safe_setting_mView).reset()
				activity.findViewById<TextView>(id.safe_setting_tip).text = activity.context.getString(R.string.setGes)
				activity.findViewById<TextView>(id.safe_setting_tip).setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, activity.context))
			}
		}
	}
}
