/*
 * Shows the current user's notice records in a swipeable list loaded page by page from a server,
 * and also downloads and installs an app update. loadMessages posts the user id, counter and
 * retryLimit. When counter is 0 it replaces the adapter's list, and otherwise it appends to it, so
 * callers set counter to 0 before a full reload, as the refreshhome receiver and the 3344 activity
 * result do. The update path starts at dismissAndUpdate and runs the storage permission check on
 * Android 6.0 and above before downloadUpdate. downloadUpdate builds a progress dialog on first
 * progress, feeds percentages to handler, and asks for install permission on 8.0 and above.
 */
package cn.nornefen.yunsung.activity.message

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager

import app.callback.DispatchingListener
import app.callback.MessageDispatcher
import app.message.callbacks.MessageListListener
import listener.RetryClickHandler
import listener.ViewClickHandler
import app.util.AppConfig
import app.util.ToastUtils
import app.widget.NoOpItemAnimator

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.MessageAdapter2
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.entity.TempMessage

import kotlinx.android.synthetic.main.activity_message_list.*

import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AppSettingsDialog

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import updater.AppUpdater

import unnamed.CommonUtils

class ActivityMessageList : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    private var progressDialog: Dialog? = null
    /**
     * Built together with progressDialog on the first download progress callback; a non-null
     * progressBar means the dialog already exists and is not rebuilt.
     */
    var progressBar: ProgressBar? = null
    /**
     * Receives the download percentage, 0 to 100, as the message code from onProgress.
     */
    private val handler = Handler(MessageDispatcher(this, 10))
    /**
     * Set in onCreate and dereferenced with !! in the request callbacks, so loadMessages must not
     * run before onCreate assigns it.
     */
    var adapter: MessageAdapter2? = null
    /**
     * Must be assigned before dismissAndUpdate runs, which dereferences it with !!.
     */
    var confirmDialog: Dialog? = null

    // 收到 refreshhome 广播时从第一页重新加载
    private val refreshReceiver2 = object : BroadcastReceiver() {
        override fun onReceive(arg0: Context?, msgIntent: Intent?) {
            if (CommonUtils.isIntentAction(msgIntent, "refreshhome")) {
                counter = 0
                loadMessages(false, false)
            }
        }
    }

    /**
     * EasyPermissions calls this method again once every permission for request code 100 is
     * granted; requestPermissions below uses the same code.
     */
    @AfterPermissionGranted(100)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms))
            downloadUpdate()
        else
            EasyPermissions.requestPermissions(
                this,
                "获取读写内存权限权限",
                100,
                *perms
            )
    }

    /**
     * Shown for any denial, sending the user to the app settings screen to grant storage access by
     * hand.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this)
            .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
            .setTitle("必需权限")
            .build().show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        downloadUpdate()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding here lets EasyPermissions route the result to onPermissionsGranted,
        // onPermissionsDenied and the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3344) {
            // Resetting counter makes loadMessages replace the list rather than append to it.
            counter = 0
            loadMessages(false, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        setStatusBarDarkIcon(this, true)
        setStatusBarColor(this, R.color.colorTrans)

        msg_back.setOnClickListener(ViewClickHandler(this, 0))
        msg_pl.setRefreshListener(MessageListListener(this))
        itemNetWrong_retry.setOnClickListener(RetryClickHandler(this, 0))
        msg_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        msg_rv.itemAnimator!!.changeDuration = 800L
        msg_rv.itemAnimator!!.addDuration = 800L
        msg_rv.itemAnimator = NoOpItemAnimator()
        msg_rv.setSwipeMenuCreator(ActivityCallbackRouter(this, 12))
        msg_rv.setOnItemMenuClickListener(DispatchingListener(11, this))
        adapter = MessageAdapter2(context, MessageListListener(this))
        msg_rv.adapter = adapter
        adapter!!.notifyDataSetChanged()
        // Both flags false marks a full load, which shows the blocking loading dialog until
        // onFinished.
        loadMessages(false, false)
        setupFloatButton()
        showFloatButton = false

        val refreshFilter = IntentFilter("refreshhome")
        // Paired with the unregister call in onDestroy.
        this.registerReceiver(refreshReceiver2, refreshFilter)
    }

    private fun downloadUpdate() {
        AppUpdater.init(applicationContext).apply {
            apkUrl = "https://downloads.example/update/app/app.apk"
            savePath = AppConfig.updateApkPath
        }.setUpdateListener(object : AppUpdater.UpdateListener {
            override fun onStart() {}
            override fun onFailed() {}
            override fun onProgress(total: Long, downloaded: Long) {
                try {
                    // Creating the dialog lazily here means it appears only once bytes actually
                    // arrive.
                    if (progressBar == null) {
                        progressDialog = Dialog(context, R.style.dialog)
                        val view = LayoutInflater.from(context).inflate(R.layout.dialog_updatepb, null)
                        progressBar = view.findViewById<ProgressBar>(R.id.pb)

                        progressDialog?.setCanceledOnTouchOutside(false)
                        progressDialog?.setCancelable(false)
                        progressDialog?.setContentView(view)
                        progressBar?.max = 100
                        progressDialog?.show()
                    }
                } catch (e: Exception) {
                    // If building the dialog throws, this callback sends no progress at all.
                    return
                }
                var val1 = downloaded.toDouble()
                val1 /= total
                // For example, 2,500,000 of 10,000,000 bytes gives 0.25, which is sent as 25.
                val finalValue = (val1 * 100).toInt()
                try {
                    handler.sendEmptyMessage(finalValue)
                    // The dialog closes only when the downloaded count reaches the total exactly.
                    if (total == downloaded)
                        progressDialog?.dismiss()
                } catch (e: Exception) {}
            }

            override fun onComplete() {}
            // Below 8.0, or when install permission is already held, onGranted runs directly;
            // otherwise the updater asks the user first.
            override fun onReady() {
                val listener = InstallPermissionListener(this@ActivityMessageList)
                // 8.0 及以上需先获得安装未知来源应用的权限
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls())
                    listener.onGranted()
                else
                    AppUpdater.requestInstallPermission(this@ActivityMessageList, listener)
            }
        }).download()//开始下载
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must match the register call in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        this.unregisterReceiver(refreshReceiver2)
    }

    /**
     * refresh and loadMore choose which indicator onFinished closes, and both false means a full
     * load behind the loading dialog. The page sent is whatever counter holds, since this method
     * never changes it.
     */
    fun loadMessages(refresh: Boolean, loadMore: Boolean) {
        if (!refresh && !loadMore) {
            showLoadingDialog()
        }
        // While flagL is set, a retry first hides the full-screen network error view.
        if (flagL)
            itemNetWrong_view.visibility = View.GONE
        val params = RequestParams(AppConfig.noticeRecordsUrl)
        params.addBodyParameter("id", AppConfig.currentUser!!.id.toString())
        params.addBodyParameter("p", counter.toString())
        params.addBodyParameter("r", retryLimit.toString())
        x.http().post(params, object : Callback.CommonCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                // When success is false, the server's msg goes to handleLoginError and the list is
                // left as it was.
                if (result!!.getBoolean("success")) {
                    flagL = false
                    val tmp = AppConfig.gson.fromJson(result.toString(), TempMessage::class.java) as TempMessage
                    // 刷新
                    if (counter == 0) {
                        // Page 0 replaces the whole list and clears the selection with -1; later
                        // pages are appended to the existing list.
                        adapter!!.list = tmp.data!!
                        adapter!!.selectedPosition = -1
                    } else {
                        adapter!!.list.addAll(tmp.data!!)
                    }
                    adapter!!.notifyDataSetChanged()
                    // The empty view follows the adapter's item count after each successful load,
                    // so a first page with no data shows it.
                    item_emp_view.visibility = if (adapter!!.itemCount == 0) View.VISIBLE else View.GONE
                } else
                    handleLoginError(result.getString("msg"))
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                // flagL is cleared only on success, so before any successful load the error view
                // with its retry button is shown; after one, a toast keeps the existing list
                // visible.
                if (flagL)
                    itemNetWrong_view.visibility = View.VISIBLE
                else
                    ToastUtils.showToast(context, 2, context.getString(R.string.netWrong))
            }

            override fun onCancelled(cex: Callback.CancelledException?) {}

            override fun onFinished() {
                // If both flags are true, only finishRefresh runs.
                if (refresh)
                    msg_pl.finishRefresh()
                else if (loadMore)
                    msg_pl.finishLoadMore()
                else
                    dismissLoadingDialog()
            }
        })
    }

    fun dismissAndUpdate() {
        confirmDialog!!.dismiss()
        // Runtime storage permissions exist from 6.0 onward; on older versions they are granted at
        // install, so the download starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            checkPermission()
        else
            downloadUpdate()
    }
}
