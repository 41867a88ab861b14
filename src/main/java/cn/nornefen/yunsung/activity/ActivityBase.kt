/*
 * Base activity that the screens build on: it registers with the application when created,
 * prepares a shared date format and a rotation animation, and removes itself when destroyed. When
 * it stops while the app is judged to be in the background, it records the time. If it resumes
 * more than two seconds later, it opens the gesture sign screen for a user who has gestures
 * enabled. It registers the "refreshhome" receiver on every resume and unregisters it on every
 * stop, so only a visible activity shows the pushed message dialog. It also offers status bar
 * helpers, hides the keyboard on outside taps, and handles login errors and the loading dialog.
 */
package cn.nornefen.yunsung.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.slideview.SlidingActivity
import cn.nornefen.yunsung.views.MyApplication

import app.widget.ActivityStack
import app.widget.LoadingDialog
import app.util.AppPrefs
import app.util.AppState
import app.util.BrandRefreshListener
import app.util.SystemBarTintManager
import app.util.TipDialogs
import app.util.ToastUtils
import device.RomUtils
import graphics.ColorUtil
import unnamed.CommonUtils
import unnamed.WindowUtils

import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Properties

open class ActivityBase: SlidingActivity() {

    /**
     * Written in onStop only when this activity is found in ActivityStack.activities; onResume
     * subtracts it from the current time to measure the absence.
     */
    var stopTimeMillis = 0L
    var app: MyApplication? = null
    /**
     * Assigned in onCreate with the pattern yyyy-MM-dd, so reading it or df before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dateFormat: SimpleDateFormat
    val df get() = dateFormat
    lateinit var mRoating: Animation
    /**
     * Null until createLoadingDialog runs; each call replaces it with a new dialog.
     */
    var loadingDialog: LoadingDialog? = null

    val limit = 20
    var keepAlive = true
    /**
     * Constant true, so the register in onResume and the unregister in onStop both always run.
     */
    val receiverRegistered = true
    /**
     * Set by onStop and cleared by onResume, so the gesture check runs at most once per stop.
     */
    var checkGesture = false
    var pendingFlag = 0

    /**
     * Assigned to this in onCreate; getContextSafe and contextSafe read it, so calling them
     * earlier throws.
     */
    lateinit var context: Context

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app = applicationContext as MyApplication
        app!!.addActivity(this)

        context = this
        val dm = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(dm)
        dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // 软键盘默认不显示
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Works only because context was assigned at the start of onCreate; moving this above that
        // line would throw.
        mRoating = AnimationUtils.loadAnimation(getContextSafe(), R.anim.roation)
        mRoating.interpolator = LinearInterpolator()
    }

    override fun onResume() {
        super.onResume()
        if (checkGesture) {
            checkGesture = false
            // Whole seconds, truncated: a stop at 10,000 ms and a resume at 13,500 ms gives 3,
            // which triggers the check, while a resume at 12,900 ms gives 2, which does not.
            val entryTime = (System.currentTimeMillis() - stopTimeMillis) / 1000
            if (entryTime > 2) {
                // The gesture setting is checked only when a current user with a non-null account
                // is set.
                val account = AppState.currentUser?.account
                if (account != null && AppPrefs.isGestureEnabled(getContextSafe(), account)) {
                    startActivity(Intent(getContextSafe(), ActivityGesSign::class.java))
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
                }
            }
        }
        if (receiverRegistered) {
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; onStop unregisters it,
            // so each resume registers it again.
            ContextCompat.registerReceiver(this, refreshReceiver, IntentFilter("refreshhome"),
                ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    override fun onStop() {
        super.onStop()
        // Only the entry equal to this activity updates the flag and the timestamp.
        ActivityStack.activities.forEach {
            if (this == it) {
                checkGesture = AppPrefs.isAppInBackground(this)
                stopTimeMillis = System.currentTimeMillis()
            }
        }
        // Any exception from unregistering, such as a receiver that is not registered, is
        // swallowed so onStop always finishes.
        try {
            if (receiverRegistered) {
                unregisterReceiver(refreshReceiver)
            }
        } catch (s: Exception){
        }
    }

    /**
     * A true dark value asks for dark status bar icons. The branch depends on
     * RomUtils.getRomType(); any value other than 1, 2 or 3 does nothing, and the reflection
     * branches silently ignore failures.
     */
    fun setDarkStatusBar(activity: Activity, dark: Boolean) {
        val version = Build.VERSION.SDK_INT
        when (RomUtils.getRomType()){
            1 -> {
                val window = activity.window
                if (window != null){
                    val clazz = window.javaClass
                    try {
                        // Looks up a vendor window class and flag field by reflection; if either
                        // is absent, the outer catch skips the whole branch.
                        val miuiBarDarkModeClass = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                        val darkModeFlagField = miuiBarDarkModeClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                        darkModeFlagField.isAccessible = true
                        val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        extraFlagField.isAccessible = true
                        val darkModeFlag = darkModeFlagField.getInt(miuiBarDarkModeClass)
                        // setExtraFlags(value, mask): with dark it passes the flag so the bit is
                        // set, otherwise 0 under the same mask so the bit is cleared.
                        extraFlagField.invoke(window, if (dark) darkModeFlag else 0, darkModeFlag)
                        if (version >= 23) {
                            var isOldVersion = false
                            try {
                                val properties = Properties()
                                FileInputStream(File(Environment.getRootDirectory(),
                                    "build.prop")).use { properties.load(it) }
                                val marProp = properties.getProperty("ro.miui.ui.version.code", null)
                                // A missing property or a value below 5 counts as old, and a parse
                                // or file error is caught as old, so the standard flags below are
                                // then left unchanged.
                                if (marProp == null || Integer.parseInt(marProp) < 5) {
                                    isOldVersion = true
                                }
                            } catch (sss: Exception) {
                                isOldVersion = true
                            }
                            if (!isOldVersion) {
                                activity.window.decorView.systemUiVisibility =
                                    if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            }
                        }
                    } catch (e: Exception){}
                }
            }
            2 -> {
                try {
                    val localLayoutParams = activity.window.attributes
                    val darkFlag: Field = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                    val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
                    darkFlag.setAccessible(true)
                    meizuFlags.setAccessible(true)
                    // With value 0b0100 and bit 0b0010, dark gives 0b0110 and light gives 0b0100
                    // and 0b1101 = 0b0100, so the other bits stay as they were.
                    val bit = darkFlag.getInt(null)
                    var value = meizuFlags.getInt(localLayoutParams)
                    // The bit is set or cleared while keeping the other bits in meizuFlags.
                    value = if (dark) value or bit else value and bit.inv()
                    meizuFlags.setInt(localLayoutParams, value)
                    // The changed attributes take effect only when they are assigned back to the
                    // window.
                    activity.window.attributes = localLayoutParams
                } catch (e: Exception){}
            }
            3 -> {
                val decorView = activity.window.decorView
                // Uses only the standard light-status-bar flag; the layout-fullscreen flag is set
                // in both cases.
                decorView.systemUiVisibility =
                    if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
    }

    /**
     * From API 21 it clears translucency and applies color through ColorUtil.getColor. Otherwise
     * it makes the bar translucent and tints it with R.color.colorHead through
     * SystemBarTintManager, and the color argument is not used.
     */
    fun setStatusBarColor(activity: Activity, color: Int){
        val version = Build.VERSION.SDK_INT
        when {
            version >= 21 -> {
                val window: Window = activity.window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = ColorUtil.getColor(color, getContextSafe())
            }
            else -> {
                val window: Window = activity.window
                if (version >= 21) { // 5.0  如何把状态栏设成透明
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    WindowUtils.applyTranslucentFlags(window)
                    val decor = window.decorView
                    decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                } else {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                }
                val tintManager =
                    SystemBarTintManager(activity)
                tintManager.init()
                tintManager.setColor(R.color.colorHead)
            }
        }
    }

    /**
     * On ACTION_DOWN it hides the keyboard when isTouchOutside reports the tap is outside the
     * focused view, then dispatches normally. Other actions go to the window first and fall back
     * to onTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = this.currentFocus
            if (isTouchOutside(view, ev)) {
                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (view != null) {
                    manager.hideSoftInputFromWindow(view.windowToken, 0)
                }
            }
            super.dispatchTouchEvent(ev)
        } else {
            if (window.superDispatchTouchEvent(ev)) {
                true
            } else onTouchEvent(ev)
        }
    }

    /**
     * Those three messages (account locked, logged in elsewhere, wrong password) need
     * confirmation, and confirming logs out through the application. Any other message, including
     * null, goes to a toast.
     */
    fun handleLoginError(msg : String?) {
        when (msg) {
            "账号已锁定", "你的帐号已在其他地方登录!", "密码错误" -> {
                TipDialogs.showConfirm(getContextSafe(), msg, object : TipDialogs.TipDialogListener{
                    override fun onConfirm() {
                        app!!.logout(getContextSafe())
                    }
                    override fun cancel() {}
                })
            }
            else -> ToastUtils.showToast(getContextSafe(), 2, msg)
        }
    }

    fun dismissLoadingDialog() {
        loadingDialog!!.dismiss()
    }

    fun createLoadingDialog() {
        loadingDialog = LoadingDialog.create(getContextSafe())
    }
    /**
     * Both aliases do exactly what createLoadingDialog does.
     */
    fun showLoadingDialog() = createLoadingDialog()
    fun showLoading() = createLoadingDialog()

    fun findCachedViewById(id: Int): View? = findViewById(id)

    fun getContextSafe(): Context = context
    /**
     * JvmName avoids a JVM signature clash with the getContextSafe() function, which the
     * property's default getter name would collide with.
     */
    val contextSafe: Context @JvmName("contextSafe") get() = context

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in onCreate, so the application's list tracks live activities.
        app!!.removeActivity(this)
    }

    var msgDialog: Dialog? = null
    var msgContentView: TextView? = null
    var msgTitleView: TextView? = null

    /**
     * Builds the dialog once and reuses it; later calls only replace the title and content. The
     * close button and the show button both just dismiss it.
     */
    private fun showMsgDialog(title: String?, content: String?){
        if (msgDialog == null) {
            val contentView = LayoutInflater.from(getContextSafe()).inflate(R.layout.dialog_msg, null)
            msgDialog = Dialog(getContextSafe(), R.style.dialog).apply {
                setContentView(contentView)
            }
            msgContentView = contentView.findViewById<TextView>(R.id.dialog_msg_content)
            msgTitleView = contentView.findViewById<TextView>(R.id.dialog_msg_title)
            contentView.findViewById<View>(R.id.dialog_msg_close).setOnClickListener {
                msgDialog?.dismiss()
            }
            contentView.findViewById<View>(R.id.dialog_msg_show).setOnClickListener {
                msgDialog?.dismiss()
            }
        }
        // The two text views are assigned in the same block that creates the dialog, so they are
        // non-null whenever msgDialog is.
        msgTitleView!!.text = title
        msgContentView!!.text = content
        msgDialog!!.show()
    }

    val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Acts only while a current user exists, and shows the dialog only when both extras
            // strings are present.
            if (CommonUtils.isIntentAction(intent, "refreshhome")) {
                if (AppState.currentUser != null) {
                    val extras = intent!!.extras!!
                    val title = extras.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
                    val content = extras.getString("cn.jpush.android.ALERT")
                    if (title != null && content != null) {
                        showMsgDialog(title, content)
                    }
                }
            }
        }
    }

    /**
     * Maps BrandRefreshListener's callback A to onKeyboardHidden and callback C to
     * onKeyboardShown.
     */
    fun setSoftKeyBoardListener(keyListener: SoftKeyboardListener) {
        BrandRefreshListener(this).apply {
            register(this@ActivityBase, object : BrandRefreshListener.ImageResultListener{
                override fun onCallbackA() {
                    keyListener.onKeyboardHidden()
                }
                override fun onCallbackC() {
                    keyListener.onKeyboardShown()
                }
            })
        }
    }

    interface SoftKeyboardListener {
        fun onKeyboardHidden()
        fun onKeyboardShown()
    }

    companion object {
        /**
         * Runs once when the class is first initialized, before any activity instance inflates
         * resources.
         */
        init {
            // allow vector drawables to be loaded from resources
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

}
