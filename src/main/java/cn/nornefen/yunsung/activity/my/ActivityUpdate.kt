/*
 * Runs the check-for-update screen. A button click either posts a version query to
 * AppState.versionUrl, handled by UpdateCheckCallback, or, when needPermission is set, downloads a
 * new APK through the AppUpdater instance. On Android 6 and later the download first waits for
 * storage read and write permission through EasyPermissions, using request code 210. While
 * downloading, AppUpdater's progress callbacks build a modal progress dialog once and pass the
 * percentage to a Handler backed by MessageDispatcher. When the file is ready, install permission
 * is checked on Android 8 and later before InstallPermissionCallback takes over.
 */
package cn.nornefen.yunsung.activity.my

import android.Manifest
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.callback.MessageDispatcher
import app.listeners2.UpdateCheckCallback
import app.listeners2.UpdateRunnable
import app.util.AppPrefs
import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.views.DinTextView

import java.util.ArrayList

import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AppSettingsDialog

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted

import updater.AppUpdater

import unnamed.ClickListener
import unnamed.OnClickDispatcher

class ActivityUpdate : ActivityBase3(), EasyPermissions.PermissionCallbacks {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var progressDialog: Dialog? = null
    var progressBar: ProgressBar? = null
    /**
     * Chooses the path in onUpdateClick: false runs the version check and true starts the download
     * flow.
     */
    var needPermission  = false
    /**
     * Receives download progress as an empty message whose what value is the percentage computed
     * in onProgress.
     */
    val handler   = Handler(MessageDispatcher(this, 11))
    var refreshAnim: Animation? = null

    fun onUpdateClick() {
        // Disabled first, so repeated taps cannot start a second check or download while one is
        // running.
        findViewById<Button>(R.id.up_bt).isEnabled = false
        if (needPermission) {
            // Runtime permissions exist only from Android 6, so older versions download at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) checkPermission() else downloadApk()
        } else {
            runOnUiThread(UpdateRunnable(this, 0))
            val params = RequestParams(AppState.versionUrl)
            x.http().post(params, UpdateCheckCallback(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        refreshAnim = AnimationUtils.loadAnimation(context, R.anim.roation2)
        val lin = LinearInterpolator()
        // The linear interpolator keeps refreshAnim at a constant rate instead of easing in and
        // out on each cycle.
        refreshAnim!!.interpolator = lin

        findViewById<DinTextView>(R.id.head_title).text = "检查更新"
        findViewById<AppCompatImageView>(R.id.head_back).setOnClickListener(ClickListener(28, this))
        findViewById<Button>(R.id.up_bt).setOnClickListener(OnClickDispatcher(26, this))
        findViewById<AppCompatImageView>(R.id.up_img).setImageResource(R.mipmap.update3)
        findViewById<TextView>(R.id.up_cur).text = String.format("当前版本号：%s", AppPrefs.getAppVersionName(this))
        findViewById<TextView>(R.id.up_new).visibility = View.GONE

    }

    /**
     * Any denial, for any request code, opens the app settings screen with a rationale, so the
     * user can grant storage access there.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限").setTitle("必需权限").build().show()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) { if (requestCode != 210) downloadApk() }

    @AfterPermissionGranted(210)
    private fun checkPermission() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // If both permissions are already held, the download starts at once. Otherwise the system
        // prompt is shown and the flow resumes through the annotation above.
        if (EasyPermissions.hasPermissions(this, *perms)) downloadApk() else
            EasyPermissions.requestPermissions(this, "获取读写内存权限权限", 210, *perms)
    }

    fun downloadApk() {
        // AppUpdater is a shared instance, so every setting below is assigned again on each call
        // before start.
        val up = AppUpdater.getInstance().setContext(applicationContext)
        up.downloadUrl = "https://files.example/update/app/client.apk"
        up.savePath = AppState.updateApkPath
        up.listener = object : AppUpdater.UpdateListener {
            override fun onCancel() {}
            override fun onStart() {}

            override fun onInstallReady() {
                val callback = InstallPermissionCallback(this@ActivityUpdate)
                // Android 8+ needs the user's consent before installing packages
                if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) packageManager.canRequestPackageInstalls() else true) callback.onGranted()
                else AppUpdater.requestInstallPermission(this@ActivityUpdate, callback)
            }
            override fun onFailure() {}

            // The dialog is built on the first call only. It is made non-cancellable so it cannot
            // be dismissed mid-download, and it is dismissed once current equals total. Any
            // exception in this block is caught and the callback returns without further action.
            override fun onProgress(total: Long, current: Long) {
                try {
                    if (progressBar == null) {
                        progressDialog = Dialog(context, R.style.dialog)
                        val view = LayoutInflater.from(context).inflate(R.layout.dialog_updatepb, null)
                        progressBar = view.findViewById<ProgressBar>(R.id.pb)
                        progressDialog!!.setCanceledOnTouchOutside(false)
                        progressDialog!!.setCancelable(false)
                        progressDialog!!.setContentView(view)
                        progressBar!!.max = 100
                        progressDialog!!.show()
                    }
                    // Worked example: current 512 of total 2048 gives 0.25 × 100 = 25. Double
                    // division prevents the ratio from truncating to 0 before scaling, and a total
                    // of 0 gives a non-finite ratio rather than an exception.
                    val prog = (current / total.toDouble()).times(100).toInt()
                    handler.sendEmptyMessage(prog)
                    if (current == total) progressDialog!!.dismiss()
                } catch (e: Exception) {

                }
            }
        }
        up.start()
    }

}
