/*
 * Sends a FragmentAtyBase screen to ActivityHome, calling MyApplication.finishAllActivities before
 * it starts home, which is the reverse of the order in HomeLaunchClickListener. Kind 0 starts home
 * with no extras; any other kind passes index 1.
 */
package app.callback

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityHome
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.views.MyApplication

internal class HomeNavClickListener(private val activity: FragmentAtyBase, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when {
            kind == 0 -> {
                // Throws NullPointerException if myApp is null, so nothing is finished or started.
                activity.myApp!!
                MyApplication.finishAllActivities()
                activity.startActivity(Intent(activity.getContext(), ActivityHome::class.java))
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            }
            else -> {
                activity.myApp!!
                MyApplication.finishAllActivities()

                val intent = Intent(activity.getContext(), ActivityHome::class.java)
                intent.putExtra("index", 1)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            }
        }
    }
}
