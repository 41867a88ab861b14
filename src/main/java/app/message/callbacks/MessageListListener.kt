/*
 * Bundles the message screen's event handlers into one object acting on ActivityMessageList:
 * message taps and read marks, pull-to-refresh and load-more, and updater events. Requests go out
 * through xUtils with this package's callbacks, and paging state lives in the activity's counter.
 */
package app.message.callbacks

import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import cn.nornefen.yunsung.activity.adapter.MessageAdapter2
import cn.nornefen.yunsung.activity.message.ActivityMessageList
import cn.nornefen.yunsung.entity.MessageEntity

import app.refresh.ItemClickListener
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener
import updater.AppUpdater
import app.util.AppConfig

import org.xutils.http.RequestParams
import org.xutils.x

class MessageListListener(
    private val activity: ActivityMessageList
) : ItemClickListener, BaseRefreshListener, MessageAdapter2.OnMessageListener, AppUpdater.MessageDataListener {

    override fun onDetail(message: MessageEntity) {
        // Only mtype "2" acts, by starting a version check; "1" and any other value do nothing.
        when (message.mtype) {
            "1" -> {
                // do nothing
            }
            "2" -> {
                activity.showLoadingDialog()
                // VersionCheckCallback.onError shows this network-error view again under the same
                // flagL test, and its onFinished closes the loading dialog opened above.
                if (activity.flagL) {
                    (activity.findCachedViewById(cn.nornefen.yunsung.R.id.itemNetWrong_view) as RelativeLayout).visibility = View.GONE
                }
                val params = RequestParams(AppConfig.versionUrl)
                x.http().post(params, VersionCheckCallback(activity))
            }
        }
    }

    override fun onIdle() {
        // do nothing
    }

    override fun onInstallFailed() {
        Toast.makeText(activity, "安装失败", Toast.LENGTH_SHORT).show()
    }

    override fun onRead(message: MessageEntity) {
        val params = RequestParams(AppConfig.noticeReadUrl)
        params.addBodyParameter("id", message.msgid.toString())
        x.http().post(params, MessageReadCallback())
    }

    override fun refresh() {
        activity.counter = 0
        activity.loadMessages(refresh = true, loadMore = false)
    }

    override fun loadMore() {
        // Advanced before loading, so after a refresh two loadMore calls leave counter at 2 when
        // loadMessages runs.
        activity.counter++
        activity.loadMessages(refresh = false, loadMore = true)
    }
}
