/*
 * Leaves a FragmentAtyBase2 screen for ActivityHome: it starts the exit animation, launches home
 * with a zoom transition, and then calls MyApplication.finishAllActivities. Kind 0 sends no extra,
 * while any other kind puts index 1 in the intent.
 */
package app.callback

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityHome
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.views.MyApplication

internal class HomeLaunchClickListener(private val fragment: FragmentAtyBase2, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

       when {
           kind == 0 -> {
               fragment.startExitAnimation(false)
               fragment.startActivity(Intent(fragment.getContext(), ActivityHome::class.java))
               fragment.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
               // This null check throws before finishAllActivities runs if myApp is null.
               fragment.myApp!!
               MyApplication.finishAllActivities()
           }
           else -> {
               fragment.startExitAnimation(false)
               val intent = Intent(fragment.getContext(), ActivityHome::class.java)
               intent.putExtra("index", 1)
               fragment.startActivity(intent)
               fragment.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
               fragment.myApp!!
               MyApplication.finishAllActivities()
           }
       }
    }

}
