/*
 * Click handler for the message list: kind 0 goes back like the system back key, and other kinds
 * ignore the click.
 */
package listener

import android.view.View
import cn.nornefen.yunsung.activity.message.ActivityMessageList

/** 消息列表: 0 goes back. */
class ViewClickHandler(private val activity: ActivityMessageList, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) activity.onBackPressed()
    }
}
