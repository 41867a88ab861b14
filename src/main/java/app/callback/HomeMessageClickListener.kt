/*
 * Home fragment click handler: kind 0 dismisses msgDialog and opens ActivityMessageList, kind 1
 * only dismisses storeDateDialog, and any other kind just opens ActivityMessageList. The dismissed
 * dialog must be non-null, or the !! throws.
 */
package app.callback

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.FragmentHome
import cn.nornefen.yunsung.activity.message.ActivityMessageList

class HomeMessageClickListener(
    private val kind: Int, private val home: FragmentHome
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                home.msgDialog!!.dismiss()
                home.startActivity(Intent(home.context, ActivityMessageList::class.java))
            }
            1 -> {
                home.storeDateDialog!!.dismiss()
            }
            else -> {
                home.startActivity(Intent(home.context, ActivityMessageList::class.java))
            }
        }
    }
}
