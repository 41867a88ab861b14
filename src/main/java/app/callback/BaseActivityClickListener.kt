/*
 * Handles clicks on screens built on ActivityBase3. The constructor's kind fixes one action per
 * listener instance: toggling the floating menu, leaving the message dialog for the message list,
 * or finishing all activities through app and reopening ActivityHome with a zoom transition.
 */
package app.callback

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.ActivityHome
import cn.nornefen.yunsung.activity.message.ActivityMessageList
import cn.nornefen.yunsung.views.DragFloatActionButton

class BaseActivityClickListener(
    private val activity: ActivityBase3, private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                activity.findViewById<DragFloatActionButton>(R.id.home_menu_dr).toggleExpanded()
                // isExpanded is read after the toggle, so the menu dialog is dismissed only when
                // this click collapsed the button. In that case menuDialog must be non-null, or
                // the !! throws.
                if (!activity.findViewById<DragFloatActionButton>(R.id.home_menu_dr).isExpanded) activity.menuDialog!!.dismiss()
            }
            1 -> {
                activity.msgDialog!!.dismiss()
                activity.startActivity(Intent(activity.context, ActivityMessageList::class.java))
            }
            2 -> {
                activity.app!!.finishAllActivities()
                activity.startActivity(Intent(activity.context, ActivityHome::class.java))
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            }
            else -> {
                activity.app!!.finishAllActivities()
                val intent = Intent(activity.context, ActivityHome::class.java)
                // This branch differs from kind 2 only by this extra. Every kind other than 0, 1
                // or 2, negatives included, ends up here.
                intent.putExtra("index", 1)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            }
        }
    }
}
