/*
 * Runs the main screen. Three fragments are switched in one container from two button bars, and
 * AppConfig.loggedIn decides whether the bottom bar or the left bar is shown. Each resume posts a
 * version check. VersionCheckCallback can lead to showUpdateDialog. Confirming the dialog goes
 * through a storage-permission check on API 23+ and then to downloadUpdate, which fetches the APK
 * with OkHttp while ProgressDialog2 shows progress. The selected tab index and isFirstStart are
 * saved and restored across recreation, and back must be pressed twice within one second to
 * finish.
 */
package cn.nornefen.yunsung.activity

import android.Manifest
import android.app.Dialog
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import cn.nornefen.eyunshang.R

import ui.dialog.ProgressDialog2
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.AfterPermissionGranted
import app.util.AppConfig
import app.util.ToastUtils
import app.callback.ApkDownloadCallback
import app.callback.HomeSwitchTabListener
import app.callback.HomeTabDialogListener
import app.callback.HomeUpdateTask
import app.callback.MessageDispatcher
import app.callback.MessageFragment
import app.callback.MyFragment
import app.callback.VersionCheckCallback
import unnamed.CommonUtils

import kotlinx.android.synthetic.main.activity_home.*

import okhttp3.OkHttpClient
import okhttp3.Request

import org.xutils.http.RequestParams
import org.xutils.x

import pub.devrel.easypermissions.AppSettingsDialog

class ActivityHome : FragmentAtyBase(), EasyPermissions.PermissionCallbacks {

    var isFirstStart = true

    /**
     * -1 means no fragment has been shown yet, so switchTab has nothing to hide on its first call.
     */
    var currentIndex = -1 //切换的Fragment索引

    /**
     * Positions 0, 1 and 2 are the tab indices passed to switchTab, so the order in which onCreate
     * adds fragments matters.
     */
    private val fragments = ArrayList<Fragment>()

    var updateDialog: Dialog? = null
    private var updateNoView:View? = null
    private var updateDivider:View? = null

    var isReady = true
    private var lastBackPressTime = 0L
    /**
     * Example: a press at 5000 ms is recorded. A second press at 5800 ms (800 ≤ 1000) finishes the
     * activity, while one at 6200 ms shows the toast again and restarts the window.
     */
    private val backPressIntervalMs: Long = 1000               // 1秒之内两次点击,实现退出

    /**
     * Messages sent to this handler are processed on the main thread by MessageDispatcher.
     */
    val handler = Handler(Looper.getMainLooper(), MessageDispatcher(this,0))

    var loadingDialog: ProgressDialog2? = null //进度dialog

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        val builder = AppSettingsDialog.Builder(this)
        builder.setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置屏幕以修改应用权限")
        builder.setTitle("必需权限")
        builder.build().show()
    }

    override fun onPermissionsGranted(requestCode: Int, perm: MutableList<String>) {
        // Code 234 is skipped here because EasyPermissions reruns the @AfterPermissionGranted(234)
        // method, which starts the download itself.
        if (requestCode != 234) {
            downloadUpdate()
        }
    }

    override fun onConfigurationChanged(newConfig : Configuration) {
        super.onConfigurationChanged(newConfig)
        // loggedIn becomes true whenever the width in dp exceeds the height. The two bars are
        // toggled so exactly one is visible.
        AppConfig.loggedIn = newConfig.screenWidthDp > newConfig.screenHeightDp
        home_bottomView.visibility = if (!AppConfig.loggedIn) View.VISIBLE else View.GONE
        home_leftView.visibility = if (AppConfig.loggedIn) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        setStatusBarDarkMode(this, true)
        setStatusBarColor(this, R.color.colorWhite)
        intent.getIntExtra("index", DEFAULT_INDEX).also { index ->
            fragments.add(supportFragmentManager.findFragmentByTag(FragmentHome::class.java.name) ?: FragmentHome())
            fragments.add(supportFragmentManager.findFragmentByTag(MessageFragment::class.java.name) ?: MessageFragment())
            fragments.add(supportFragmentManager.findFragmentByTag(MyFragment::class.java.name) ?: MyFragment())

            home_b1.setOnClickListener(HomeSwitchTabListener(this, 0))
            home_b2.setOnClickListener(HomeTabDialogListener(this, 0))
            home_b3.setOnClickListener(HomeSwitchTabListener(this, 1))
            home_b11.setOnClickListener(HomeTabDialogListener(this, 1))
            home_b22.setOnClickListener(HomeSwitchTabListener(this, 2))
            home_b33.setOnClickListener(HomeTabDialogListener(this, 2))

            showPopMenu()

            home_bottomView.visibility = if (!AppConfig.loggedIn) View.VISIBLE else View.GONE
            home_leftView.visibility = if (AppConfig.loggedIn) View.VISIBLE else View.GONE

            // The intent's index is used only on a fresh start. After recreation, the index saved
            // in onSaveInstanceState wins.
            if (savedInstanceState == null) {
                switchTab(index)
            } else {
                isFirstStart = savedInstanceState.getBoolean("isFirst", false)
                switchTab(savedInstanceState.getInt("index", 0))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A check is posted on every resume, not only at launch.
        RequestParams(AppConfig.versionUrl).also { params ->
            x.http().post(params, VersionCheckCallback(this))
        }
    }

    /**
     * 切换Fragment
     */
    fun switchTab(index : Int) {
        // The selected state of both bars is updated even when the index is unchanged.
        home_b1.isSelected = index == 0
        home_b2.isSelected = index == 1
        home_b3.isSelected = index == 2
        home_b11.isSelected = index == 0
        home_b22.isSelected = index == 1
        home_b33.isSelected = index == 2
        if (currentIndex != index) {
            supportFragmentManager.beginTransaction().also { s ->
                if (!fragments[index].isAdded) {
                    if (currentIndex != -1) {
                        s.hide(fragments[currentIndex])
                    }
                    s.add(R.id.home_frameLayout, fragments[index], fragments[index].javaClass.name)
                } else {
                    if (currentIndex != -1) {
                        s.hide(fragments[currentIndex])
                    }
                    s.show(fragments[index])
                }
                // commit() throws IllegalStateException if called after the state has been saved.
                s.commit()
            }
            currentIndex = index
        }
    }

    /**
     * 下载
     */
    fun downloadUpdate() {
        runOnUiThread(HomeUpdateTask(this, 0))
        val client = OkHttpClient()
        val builder = Request.Builder()
        builder.url("https://image.example/update/app/app.apk")
        val request = builder.build()
        // enqueue returns at once. ApkDownloadCallback gets the response on an OkHttp background
        // thread.
        client.newCall(request).enqueue(ApkDownloadCallback(this))
    }

    /**
     * 获取权限
     */
    @AfterPermissionGranted(234)
    private fun checkPermission(){
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // 234 matches @AfterPermissionGranted(234). A later grant of all permissions runs this method
        // again, which then starts the download.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            downloadUpdate()
        } else {
            EasyPermissions.requestPermissions(this, "获取读写内存权限权限", 234, *permissions)
        }
    }

    /**
     * 显示进度
     */
    fun showLoadingDialog() {
        // A single dialog is created lazily and reused. Progress is reset to 0 each time it is
        // shown, and the call does nothing while it is already showing.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog2(this)
        }
        loadingDialog?.also {
            if (!it.isShowing) {
                it.updateProgress(0)
                it.show()
            }
        }
    }

    /**
     * 关闭进度
     */
    fun dismissLoadingDialog() {
        loadingDialog?.also {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun onDownloadFailed(msg : String, needToast : Boolean) {
        ToastUtils.showToast(context, 2, "下载失败!")
    }

    /**
     * 更新dialog
     */
    fun showUpdateDialog(version : String, isForce : Int) {
        // Views are inflated and the version text is set only on the first call. Later calls only
        // change the cancel-button visibility and show the dialog again.
        if (updateDialog == null) {
            updateDialog = Dialog(context, R.style.dialog).also {
                it.setCanceledOnTouchOutside(false)
            }
            updateDialog!!.also { dialog ->
                dialog.setCancelable(false)
                val ll = View.inflate(context, R.layout.dialog_update, null)
                updateNoView = CommonUtils.findViewInDialog(dialog, ll, R.id.update_no)
                updateNoView!!.setOnClickListener(HomeTabDialogListener(this, 3))
                updateDivider = ll.findViewById(R.id.update_diver)
                ll.findViewById<TextView>(R.id.update_yes).also {
                    it.setOnClickListener(HomeSwitchTabListener(this, 3))
                }
                ll.findViewById<TextView>(R.id.update_tv).also {
                    it.text = "V ".plus(version)
                }
            }
        }
        updateDivider!!.also {
            // Example: isForce 0 shows the cancel button and divider. Any other value, such as 1,
            // hides them; INVISIBLE keeps their space, leaving confirmation as the only way out.
            when (isForce) {
                0 -> {
                    it.visibility = View.VISIBLE
                    updateNoView!!.visibility = View.VISIBLE
                }
                else -> {
                    it.visibility = View.INVISIBLE
                    updateNoView!!.visibility = View.INVISIBLE
                }
            }
        }
        updateDialog!!.also {
            it.show()
        }
    }

    fun onUpdateConfirmed() {
        updateDialog!!.dismiss()
        // From API 23, storage needs a runtime grant. Earlier versions grant it at install, so the
        // download starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission()
        } else {
            downloadUpdate()
        }
    }

    override fun onBackPressed() {
        if ((System.currentTimeMillis() - lastBackPressTime) > backPressIntervalMs) {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtils.showToast(applicationContext, 1, resources.getString(R.string.exitAgain))
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // The list holds the only references here to the fragments, and it is cleared before the
        // activity is torn down.
        fragments.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode : Int, permissions : Array<String>, grantResults : IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing results to EasyPermissions triggers onPermissionsGranted or onPermissionsDenied,
        // and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onSaveInstanceState(outState : Bundle) {
        super.onSaveInstanceState(outState)
        // onCreate reads this to reselect the same tab after recreation.
        outState.putInt("index", currentIndex)
        outState.putBoolean("isFirst", isFirstStart)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
