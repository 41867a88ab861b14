/*
 * Click dispatcher for the mode list screen: 0 goes back, 1 opens the add screen for result with
 * request code 111, and any other value reloads the modes with false.
 */
package app.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeNew

class WholeModeClickListener3(private val activity: ActivityWholeModeNew, private val action: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> activity.startActivityForResult(Intent(activity.context, ActivityWholeModeAdd::class.java), 111)
            else -> activity.loadModes(false)
        }
    }
}
