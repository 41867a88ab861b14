/*
 * Sets up a gesture-password screen: it styles the status bar to suit the ROM type that RomUtils
 * reports, then loads the current account's stored gesture into the gesture view. For ROM type 1
 * it reflects on MiuiWindowManager, and for type 2 on the meizuFlags field of the window
 * attributes, to darken status bar icons. Reflection failures are swallowed, so the screen still
 * opens with default styling. The gesture view and its GesturePasswordListener get the same stored
 * gesture, and the back key is disabled, so the screen can only be left through those listeners or
 * the reset button.
 */
package cn.nornefen.yunsung.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.views.MyApplication

import device.RomUtils
import graphics.ColorUtil
import app.util.AppConfig
import app.util.AppPrefs
import app.util.StatusBarTinter
import app.callback.GesturePasswordListener
import unnamed.OnClickDispatcher
import unnamed.WindowUtils

import java.io.File
import java.io.FileInputStream
import java.util.Properties

import kotlinx.android.synthetic.main.activity_ges_sign.*

class ActivityGesSign : AppCompatActivity() {

    var maxTries = 5
    lateinit var app: MyApplication
    lateinit var context: Context

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ges_sign)
        val sdk = Build.VERSION.SDK_INT
        val rom = RomUtils.getRomType()
        var ok = true
        if (rom == 1) {
            window?.let {
                val clazz = it.javaClass
                try {
                    val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                    val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                    // Reflection lookups or calls that fail jump to the outer catch, which skips
                    // the remaining styling in this branch, including the build.prop check below.
                    field.isAccessible = true
                    val flag = field.getInt(layoutParams)
                    val arr = arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                    val method = clazz.getMethod("setExtraFlags", *arr)
                    method.isAccessible = true
                    method.invoke(it, flag, flag)
                    if (sdk >= Build.VERSION_CODES.M) {
                        try {
                            val p = Properties()
                            // The version code is read straight from the system build.prop. A
                            // missing file, or a value that is not an integer, lands in the catch
                            // and clears ok. For example, a value of "4" fails the >= 5 test, so
                            // the light-status-bar flags are not applied.
                            FileInputStream(File(Environment.getRootDirectory(), "build.prop")).use { p.load(it) }
                            val ver = p.getProperty("ro.miui.ui.version.code", null)
                            if (ver != null && ver.toInt() >= 5) {
                                ok = true
                            } else {
                                ok = false
                            }
                        } catch (e : java.lang.Exception) {
                            ok = false
                        }
                        if (ok)
                            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    }
                } catch (e : Exception) {
                    // ignore
                }
            }
        } else if (rom == 2) {
            try {
                val layoutParams = window.attributes
                val ms = WindowManager.LayoutParams::class.java
                val field = ms.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val field2 = ms.getDeclaredField("meizuFlags")
                field.isAccessible = true
                field2.isAccessible = true
                val df = field.getInt(null)
                val mf = field2.getInt(layoutParams)
                // The dark-icon bit is ORed into the existing flags so other bits are kept.
                // setAttributes is needed because changing the attributes object alone does not
                // update the window.
                field2.setInt(layoutParams, mf or df)
                window.setAttributes(layoutParams)
            } catch (e : Exception) {
                // ignore
            }
        } else if (rom == 3) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // On Lollipop and later, the bar is coloured directly. Older versions get a translucent
        // status bar, and StatusBarTinter paints colorHead behind it.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ColorUtil.getColor(R.color.colorHead, this)
        } else {
            val window = window
            if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                // 透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                WindowUtils.styleStatusBar(window)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
            val tint = StatusBarTinter(this)
            tint.enableTint()
            tint.setTintResource(R.color.colorHead)

        }
        // The cast throws if the application class is not MyApplication.
        app = applicationContext as MyApplication
        MyApplication.addActivity(this)
        context = this

        // Both !! throw if no user is signed in or the user has no account, so this screen needs a
        // signed-in user before it starts.
        val account = AppConfig.currentUser!!.account!!
        val gesture = AppPrefs.getGesture(context, account)
        // The same stored gesture is given to the view and to its listener, so drawing and
        // checking use one value.
        gs_sign_mView.settingPwd(gesture)
        gs_sign_mView.mListener = GesturePasswordListener(gesture, this)
        ges_sign_reset.setOnClickListener(OnClickDispatcher(2, this))
    }

    // Empty on purpose: the back key does nothing, so this screen cannot be dismissed with back.
    override fun onBackPressed() {
        // Nothing
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
