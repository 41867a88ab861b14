package cn.nornefen.yunsung.views

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import app.util.AppPrefs
import app.util.AppState
import app.widget.ActivityStack
import cn.nornefen.yunsung.activity.login.ActivityLogin
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The Application: keeps the open activities (ActivityStack.activities) and logs out.
 * The members are called both on the class and on the instance.
 */
class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppState.wxapi = WXAPIFactory.createWXAPI(this, AppState.wechatAppId, true).apply { registerApp(AppState.wechatAppId) }
    }

    fun addActivity(activity: Activity) = Companion.addActivity(activity)
    fun removeActivity(activity: Activity) = Companion.removeActivity(activity)
    fun finishAllActivities() = Companion.finishAllActivities()
    fun clearAllActivity() = Companion.finishAllActivities()
    fun logout(context: Context) = Companion.logout(context)

    companion object {
        fun addActivity(activity: Activity) {
            if (!ActivityStack.activities.contains(activity)) ActivityStack.activities.add(activity)
        }

        fun removeActivity(activity: Activity) {
            ActivityStack.activities.remove(activity)
        }

        fun finishAllActivities() {
            // A copy, since each finished activity removes itself in onDestroy.
            ArrayList(ActivityStack.activities).forEach { if (!it.isFinishing) it.finish() }
            ActivityStack.activities.clear()
        }

        /** Forgets the user and the saved token, closes every screen and opens the login screen. */
        fun logout(context: Context) {
            AppState.clearCurrentUser()
            AppPrefs.savePasswordToken(context, "")
            finishAllActivities()
            context.startActivity(Intent(context, ActivityLogin::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
