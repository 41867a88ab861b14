/*
 * Routes settings clicks: 0 goes back, 1 opens the about screen, 2 calls updateMode(1) and other
 * codes updateMode(3); updateMode(2) is reached only through MySettingActionListener.
 */
package app.listeners2

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.my.ActivityAbout
import cn.nornefen.yunsung.activity.my.ActivityMySetting

class MySettingClickListener(private val activity: ActivityMySetting, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(activity) {
            when (action) {
                // 回退
                0 -> onBackPressed()
                // 关于
                1 -> startActivity(Intent(getContext(), ActivityAbout::class.java))
                2 -> {
                    updateMode(1)
                }
                else -> updateMode(3)
            }
        }
    }
}
