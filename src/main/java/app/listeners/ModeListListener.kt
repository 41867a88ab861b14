/*
 * Serves two screens. A pull-to-refresh on ActivityWholeStatistics reloads its statistics. A
 * swipe-menu click on ActivityWholeModeNew deletes the print template at that row (menu position
 * 1) or opens it for editing (position 0). Each action is gated by permission code 684 or 683
 * through CommonUtils.containsSplit. The activity is cast to whichever type the callback needs, so
 * each instance must be built with the matching activity, or the cast throws.
 */
package app.listeners

import android.content.Intent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeNew
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeStatistics
import cn.nornefen.yunsung.entity.ModeEntity
import unnamed.CommonUtils
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import app.util.AppState
import app.util.ToastUtils
import org.xutils.http.RequestParams
import org.xutils.x
import java.util.Timer
import java.util.TimerTask

class ModeListListener(
    private val activity: ActivityBase3
) : OnItemMenuClickListener, SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        (activity as ActivityWholeStatistics).loadStatistics(true)
    }

    override fun onItemClick(menu: SwipeMenuBridge, i: Int) {
        val a = activity as ActivityWholeModeNew
        // i indexes the adapter list directly; an index past its end throws.
        var entity: ModeEntity = a.modeAdapter!!.list!![i]
        when (menu.position) {
            1 -> {
                if (CommonUtils.containsSplit(AppState.currentUser, "684")) {
                    a.showLoadingDialog()
                    // The deleted entity is passed to ModeSaveCallback along with the activity, so
                    // the reply handler has both.
                    val params = RequestParams(AppState.retailDeletePrintTemplateUrl)
                    params.addBodyParameter("Id", entity.id.toString())
                    params.addBodyParameter("Company", AppState.currentUser!!.company.toString())
                    x.http().post(params, ModeSaveCallback(a, entity))
                } else
                    ToastUtils.showToast(
                        a.context, 2, a.context.getString(R.string.noPermission)
                    )
            }
            0 -> {
                if (CommonUtils.containsSplit(AppState.currentUser, "683")) {
                    val intent = Intent(a.context, ActivityWholeModeAdd::class.java)
                    intent.putExtra("data", entity)
                    // Request code 111 is how the activity's result handler recognises a return
                    // from this edit screen.
                    a.startActivityForResult(intent, 111)
                } else
                    ToastUtils.showToast(
                        a.context, 2, a.context.getString(R.string.noPermission)
                    )
            }
        }
        // The timer is scheduled on every menu click, including denied ones and positions other
        // than 0 or 1. WholeModeNewTimerTask runs once, 600 ms later, on the Timer's own thread.
        val timer = Timer()
        val task = WholeModeNewTimerTask(a, menu)
        timer.schedule(
            object : TimerTask() {
                override fun run() {
                    try {
                        task.run()
                    } finally {
                        // Cancelling in finally ends the Timer thread after the single run, even
                        // if task.run throws.
                        timer.cancel()
                    }
                }
            },
            600L
        )
    }
}
