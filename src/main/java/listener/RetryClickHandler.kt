package listener

import android.view.View
import cn.nornefen.yunsung.activity.message.ActivityMessageList

/** 消息列表: 0 retries the first page after a network error. */
class RetryClickHandler(private val activity: ActivityMessageList, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            activity.counter = 0
            activity.loadMessages(refresh = false, loadMore = false)
        }
    }
}
