/*
 * Handles clicks from the home fragment's dialogs, one action per kind. Kind 0 dismisses
 * msgDialog, and kind 1 dismisses storeDateDialog then opens ActivityStoreTime. Any other kind
 * opens ActivityMessageList without dismissing anything.
 */
package app.callback

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.FragmentHome
import cn.nornefen.yunsung.activity.base.ActivityStoreTime
import cn.nornefen.yunsung.activity.message.ActivityMessageList

class HomeDialogClickListener(
    private val kind: Int, private val home: FragmentHome
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                home.msgDialog!!.dismiss()
            }
            1 -> {
                home.storeDateDialog!!.dismiss()
                home.startActivity(Intent(home.context, ActivityStoreTime::class.java))
            }
            else -> {
                home.startActivity(Intent(home.context, ActivityMessageList::class.java))
            }
        }
    }
}
